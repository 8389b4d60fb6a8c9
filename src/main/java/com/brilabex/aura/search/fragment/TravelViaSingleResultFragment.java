/*
 * Single-result form of the travel-via screen. After the double-button single-result base builds
 * its view, the detail view gets a secondary add-waypoint button that runs the travel-via action
 * on the clicked selection.
 */
package com.brilabex.aura.search.fragment;

import android.os.Bundle;
import android.view.View;

import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.views.PoiDetailDoubleButtonView;
import com.brilabex.aura.views.PoiDetailView;

import cz.talriria.bor3.offlinemaps.R;

public class TravelViaSingleResultFragment extends DoubleButtonSingleResultFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast assumes the base fragment's detail view is a PoiDetailDoubleButtonView; any
        // other view type throws ClassCastException here.
        final PoiDetailDoubleButtonView poiDetailDoubleButtonView = (PoiDetailDoubleButtonView) mPoiDetailView;
        poiDetailDoubleButtonView.setSecondaryButton(R.drawable.ic_waypoint_add, R.string.anui_poiDetail_travelVia,
                new PoiDetailView.OnButtonClickedListener() {
                    @Override
                    public void onClicked(MapSelection selection) {
                        performActionOnSelection(selection, PoiDetailActions.ACTION_TRAVEL_VIA);
                    }
                });
    }

}
