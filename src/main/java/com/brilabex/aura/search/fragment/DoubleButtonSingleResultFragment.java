/*
 * Fixes the travel-via result layout and a drive-to main button with the direction icon and label,
 * and leaves the class abstract so that subclasses add a second button.
 */
package com.brilabex.aura.search.fragment;

import com.brilabex.aura.poi.detail.PoiDetailActions;

import cz.talriria.bor3.offlinemaps.R;

public abstract class DoubleButtonSingleResultFragment extends AbstractSingleResultFragment {

	@Override
	protected int getFragmentLayoutRes() {
		return R.layout.fragment_full_text_search_result_travel_via;
	}

	@Override
	protected int getButtonIconRes() {
		return R.drawable.ic_get_direction;
	}

	@Override
	protected int getButtonTextRes() {
		return R.string.anui_poiDetail_directionHere;
	}

	@Override
	protected PoiDetailActions getButtonAction() {
		return PoiDetailActions.ACTION_DRIVE_TO;
	}
}
