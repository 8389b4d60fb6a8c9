package com.brilabex.aura.search.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.fragment.RouteSelectionFragment;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Search of a place while a route exists: the place found is added to the route as a waypoint,
 * and route selection opens to compute the route through it.
 */
public class SearchOnRouteFragment extends SearchFragment {

	@Override
	protected void confirmLocation() {
		Activity activity = getActivity();
		MapSelection selection = mLocationData.getMapSel();
		if (activity == null || selection == null) {
			return;
		}
		NaviNativeActivity.hideKeyboard(getView());
		performHomeAction();
		Bundle args = new Bundle();
		args.putString("source", "search on route");
		args.putParcelable("waypoint", selection);
		Fragments.getBuilder(activity, R.id.layer_base)
				.forClass(RouteSelectionFragment.class)
				.withTag("fragment_route_selection_tag")
				.setData(args)
				.replace();
	}
}
