/*
 * Counterpart for lists of results built on DriveMultipleResultsFragment: it uses the drive
 * results layout and gives the result button the get-direction icon, the set-as-start label and
 * the set-as-start action.
 */
package com.brilabex.aura.search.fragment;

import com.brilabex.aura.poi.detail.PoiDetailActions;

import cz.talriria.bor3.offlinemaps.R;

public class SetAsStartResultsFragment extends DriveMultipleResultsFragment {

    @Override
    protected int getFragmentLayoutRes() {
        return R.layout.fragment_full_text_search_results_drive;
    }

    @Override
    protected int getButtonIconRes() {
        return R.drawable.ic_get_direction;
    }

    @Override
    protected int getButtonTextRes() {
        return R.string.anui_actionBar_setAsStart;
    }

    @Override
    protected PoiDetailActions getButtonAction() {
        return PoiDetailActions.ACTION_SET_AS_START;
    }
}
