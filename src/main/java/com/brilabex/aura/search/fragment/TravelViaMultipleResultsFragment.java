/*
 * Shows a list of search results for choosing a stop on the way. The base class's main button is
 * set to drive-to, with a directions icon and text. Once the base view is built, the detail view
 * is cast to its double-button form and gets a secondary add-waypoint button. That button runs the
 * travel-via action on the clicked selection.
 */
package com.brilabex.aura.search.fragment;

import android.os.Bundle;
import android.view.View;

import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.views.PoiDetailDoubleButtonView;
import com.brilabex.aura.views.PoiDetailView;

import cz.talriria.bor3.offlinemaps.R;

public class TravelViaMultipleResultsFragment extends AbstractMultipleResultsFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast needs the detail view to be a PoiDetailDoubleButtonView; otherwise view
        // creation throws ClassCastException.
        final PoiDetailDoubleButtonView poiDetailDoubleButtonView = (PoiDetailDoubleButtonView) mPoiDetailView;
        poiDetailDoubleButtonView.setSecondaryButton(R.drawable.ic_waypoint_add, R.string.anui_poiDetail_travelVia,
                new PoiDetailView.OnButtonClickedListener() {
                    @Override
                    public void onClicked(MapSelection selection) {
                        performActionOnSelection(selection, PoiDetailActions.ACTION_TRAVEL_VIA);
                    }
                });
    }

    @Override
    protected int getFragmentLayoutRes() {
        // This layout must provide the double-button detail view that onViewCreated casts to.
        return R.layout.fragment_full_text_search_results_travel_via;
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
