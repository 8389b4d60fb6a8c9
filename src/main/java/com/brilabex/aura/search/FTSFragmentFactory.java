/*
 * Chooses which fragment class displays full-text search results, deciding afresh on each call
 * from native route state: with a valid route the travel-via fragments are returned, otherwise the
 * drive fragments. A class rather than an instance is returned, so creating the fragment is left
 * to the caller.
 */
package com.brilabex.aura.search;

import com.brilabex.aura.features.BrilabexFeatures;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.search.fragment.AbstractMultipleResultsFragment;
import com.brilabex.aura.search.fragment.AbstractSingleResultFragment;
import com.brilabex.aura.search.fragment.DriveMultipleResultsFragment;
import com.brilabex.aura.search.fragment.DriveSingleResultFragment;
import com.brilabex.aura.search.fragment.DriveWithDemoSingleResultFragment;
import com.brilabex.aura.search.fragment.TravelViaMultipleResultsFragment;
import com.brilabex.aura.search.fragment.TravelViaSingleResultFragment;

public final class FTSFragmentFactory {

	/**
	 * The route check wins over the feature flag; only without a valid route does the demo flag
	 * choose between the demo and plain drive fragment.
	 */
	public static Class<? extends AbstractSingleResultFragment> getFTSResultFragment() {
		return RouteManager.nativeExistValidRoute() ?
				TravelViaSingleResultFragment.class :
				BrilabexFeatures.FEATURE_DEMO_IN_SEARCH.isActive() ?
						DriveWithDemoSingleResultFragment.class :
						DriveSingleResultFragment.class;
	}

	public static Class<? extends AbstractMultipleResultsFragment> getFTSResultsFragment() {
		return RouteManager.nativeExistValidRoute() ?
				TravelViaMultipleResultsFragment.class :
				DriveMultipleResultsFragment.class;
	}
}
