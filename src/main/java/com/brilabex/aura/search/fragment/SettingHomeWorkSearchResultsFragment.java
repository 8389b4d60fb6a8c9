/*
 * Multiple-results screen for choosing a home, work or other saved place, on the drive results
 * layout; the icon and label follow the inherited mLocationType, while the action is the same for
 * every type.
 */
package com.brilabex.aura.search.fragment;

import com.brilabex.aura.poi.detail.PoiDetailActions;

import cz.talriria.bor3.offlinemaps.R;

public class SettingHomeWorkSearchResultsFragment extends AbstractMultipleResultsFragment {

    @Override
    protected int getFragmentLayoutRes() {
        return R.layout.fragment_full_text_search_results_drive;
    }

    @Override
    protected int getButtonIconRes() {
        // Any value other than memoHome or memoWork falls back to the favorite icon, and
        // getButtonTextRes makes the same three-way choice for the label.
        switch (mLocationType) {
            case memoHome:
                return R.drawable.ic_home;
            case memoWork:
                return R.drawable.ic_work;
            default:
                return R.drawable.ic_favorite;
        }
    }

    @Override
    protected int getButtonTextRes() {
        switch (mLocationType) {
            case memoHome:
                return R.string.anui_home_work_setAsHomeTitle;
            case memoWork:
                return R.string.anui_home_work_setAsWorkTitle;
            default:
                return R.string.anui_home_work_setFavoriteTitle;
        }
    }

    @Override
    protected PoiDetailActions getButtonAction() {
        return PoiDetailActions.ACTION_SETTING_HOME_WORK;
    }
}
