/*
 * Adds a demonstration button beside the inherited drive-to button, and sends it through the
 * shared performActionOnSelection path, which logs "demonstrate".
 */
package com.brilabex.aura.search.fragment;

import android.os.Bundle;
import android.view.View;

import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.views.PoiDetailDoubleButtonView;
import com.brilabex.aura.views.PoiDetailView;

import cz.talriria.bor3.offlinemaps.R;

public class DriveWithDemoSingleResultFragment extends DoubleButtonSingleResultFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cast needs the travel-via layout's poiBottomSheet to be a PoiDetailDoubleButtonView;
		// it runs after the superclass has already set up the main button.
		PoiDetailDoubleButtonView poiDetailDoubleButtonView = (PoiDetailDoubleButtonView) mPoiDetailView;
		poiDetailDoubleButtonView.setSecondaryButton(R.drawable.ic_demo_fast_forward, R.string.anui_quickMenu_demonstration, new PoiDetailView.OnButtonClickedListener() {
			@Override
			public void onClicked(MapSelection mapSelection) {
				performActionOnSelection(mapSelection, PoiDetailActions.ACTION_DEMONSTRATE);
			}
		});
	}
}
