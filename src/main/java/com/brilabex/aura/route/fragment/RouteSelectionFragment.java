package com.brilabex.aura.route.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * The route selection screen as callers open it: it hands its place in the layer, its tag and its
 * arguments over to the route selection screen in use
 * ({@link RouteSelectionBaseFragment#getActiveRouteSelectionClass()}) and goes away.
 */
public class RouteSelectionFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final FragmentManager manager = getFragmentManager();
		if (manager == null || getActivity() == null) {
			return;
		}
		final Bundle args = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
		final Fragment screen = Fragment.instantiate(getActivity(),
				RouteSelectionBaseFragment.getActiveRouteSelectionClass().getName(), args);
		manager.beginTransaction()
				.replace(getId(), screen, getTag())
				.commitAllowingStateLoss();
	}
}
