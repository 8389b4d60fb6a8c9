/*
 * Configures the single-result search screen: its base layout, the get-direction icon, the
 * set-as-start label and the set-as-start action, each supplied through an override of
 * AbstractSingleResultFragment.
 */
package com.brilabex.aura.search.fragment;

import com.brilabex.aura.poi.detail.PoiDetailActions;

import cz.talriria.bor3.offlinemaps.R;

public class SetAsStartResultFragment extends AbstractSingleResultFragment {

    @Override
    protected int getFragmentLayoutRes() {
        return R.layout.fragment_full_text_search_result_base;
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
