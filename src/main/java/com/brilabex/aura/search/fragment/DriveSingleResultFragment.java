/*
 * Sets up the single-result screen with the base layout and a main button that shows the direction
 * icon and label and runs the drive-to action.
 */
package com.brilabex.aura.search.fragment;

import com.brilabex.aura.poi.detail.PoiDetailActions;

import cz.talriria.bor3.offlinemaps.R;

public class DriveSingleResultFragment extends AbstractSingleResultFragment {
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
		return R.string.anui_poiDetail_directionHere;
	}

	@Override
	protected PoiDetailActions getButtonAction() {
		return PoiDetailActions.ACTION_DRIVE_TO;
	}
}
