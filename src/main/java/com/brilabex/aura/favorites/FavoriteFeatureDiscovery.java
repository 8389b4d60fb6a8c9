/*
 * Highlights the bookmark action with a tap-target overlay. Tapping the target stores the
 * "fts_bookmark_shown" flag, refreshes widgets and opens FavoritesFragment with this object as its
 * result callback. When a favorite comes back, onFavoritesFragmentResult acts on its type. A route
 * item restarts route selection from its itinerary. A bookmark opens the full-text-search result
 * screen. Any other item may show an error or hand off to search-on-route; failing both, it seeds
 * one fresh waypoint from its address entries and opens route selection. wasShown reads the stored
 * flag.
 */
package com.brilabex.aura.favorites;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.favorites.fragment.FavoritesFragment;
import com.brilabex.aura.favorites.fragment.FavoritesFragmentResultCallback;
import com.brilabex.aura.fragments.AbstractScreenSearchFragment;
import com.brilabex.aura.helper.EventReceivers.WidgetEventsReceiver;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.fragment.RouteSelectionFragment;
import com.brilabex.aura.search.FTSFragmentFactory;
import com.brilabex.aura.search.model.data.BookmarksListItem;
import com.brilabex.aura.search.model.data.FavoritesItem;
import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.search.model.data.RouteListItem;
import com.brilabex.aura.search.model.data.SearchLocationData;

import cz.talriria.bor3.offlinemaps.R;

public class FavoriteFeatureDiscovery implements FavoritesFragmentResultCallback
{
	/**
	 * The activity supplies preferences, view lookup, resources and the host for every fragment
	 * transaction here.
	 */
	private final Activity mActivity;

	public FavoriteFeatureDiscovery(Activity activity)
	{
		mActivity = activity;
	}

	/**
	 * Only the route branch and the fallback branch reach the route-selection call at the end; the
	 * bookmark branch and both early exits return before it.
	 */
	@Override
	public void onFavoritesFragmentResult(FavoritesItem result)
	{
		RouteNavigateData mRouteNavigateData = RouteNavigateData.getInstance(mActivity);

		// A null result leaves the screen unchanged.
		if (result != null) {
			Bundle bundle = new Bundle();
			// The "source" entry goes to RouteSelectionFragment from whichever branch reaches the
			// end.
			bundle.putString("source", "favorites");

			if (result instanceof RouteListItem) {
				// Existing waypoints and the native route are dropped first, so route selection
				// starts from the itinerary path alone.
				mRouteNavigateData.clearRouteWaypoints(mActivity);

				RouteSummary.nativeCancelRoute();

				bundle.putString("itinerary", ((RouteListItem) result).getItinerarPath());
			} else if (result instanceof BookmarksListItem) {
				BookmarksListItem bookmarkItem = (BookmarksListItem) result;

				Bundle poiDetailBundle = new Bundle();
				poiDetailBundle.putString("title", bookmarkItem.getDisplayName());
				poiDetailBundle.putString("search_address", bookmarkItem.getAddressSummary(mActivity));
				// The bookmark's long position is turned into a MapSelection, while poi_detail
				// stays null and poi_online_type is set to 1.
				poiDetailBundle.putParcelable("search_selection",
						MapSelection.createSelectionFromPosition(bookmarkItem.getLongPosition()));
				poiDetailBundle.putParcelable("poi_detail", null);
				poiDetailBundle.putInt("poi_online_type", 1);

				// The result screen opens on the overlay layer with back-stack support, and the
				// return skips the base-layer route selection.
				Fragments.getBuilder(mActivity, R.id.layer_overlay)
						.forClass(FTSFragmentFactory.getFTSResultFragment())
						.withTag("full_text_search_result")
						.setData(poiDetailBundle)
						.addToBackStack(true)
						.replace();

				return;
			} else {
				// If the position has no navigation selection, an error toast appears and nothing
				// opens.
				if (!PositionInfo.nativeHasNavSel(result.getLongPosition())) {
					SToast.makeText(mActivity, R.string.anui_error_compute_csEDiscontinuousNetwork, Toast.LENGTH_LONG)
							.show();

					return;
				}

				// When a valid route already exists, the item goes to search-on-route and the
				// current route stays untouched.
				if (RouteManager.nativeExistValidRoute()) {
					AbstractScreenSearchFragment.goToSearchOnRoute(mActivity, result.getMapSel());

					return;
				}

				mRouteNavigateData.clearRouteWaypoints(mActivity);
				// insertEmptyWaypoint's return value is passed straight to getWaypoint to fetch
				// the new empty waypoint.
				SearchLocationData locationData = mRouteNavigateData.getWaypoint(mRouteNavigateData.insertEmptyWaypoint());
				// A null waypoint skips the filling, but route selection still opens below.
				if (locationData != null) {
					locationData.clearAllLocationData(mActivity);
					locationData.setAsTerminalBubble(true);

					// Each entry is selected and then the waypoint shifts to its next subtype, so
					// three entries give three select-then-shift steps in array order; a null
					// array leaves the waypoint cleared but marked terminal.
					ListItem[] addressSegments = PositionInfo.nativeGetPositionSearchEntries(result.getMapSel());
					if (addressSegments != null) {
						for (ListItem item : addressSegments) {
							locationData.setSelectedItem(item);
							locationData.shiftToNextSubtype();
						}
					}
				}
			}

			// Route selection replaces the base layer without a back-stack entry.
			Fragments.getBuilder(mActivity, R.id.layer_base)
					.forClass(RouteSelectionFragment.class)
					.withTag("fragment_route_selection_tag")
					.setData(bundle)
					.replace();
		}
	}

	/**
	 * Registering this object as the callback sends the fragment's pick back into
	 * onFavoritesFragmentResult.
	 */
	public void goToFavorites()
	{
		Fragments.getBuilder(mActivity, R.id.layer_overlay)
				.forClass(FavoritesFragment.class)
				.withTag("fragment_favorites_tag")
				.addToBackStack(true)
				.setCallback(this)
				.replace();
	}

	/**
	 * The flag is saved only on a target click; cancelling runs the default behavior alone, so
	 * wasShown stays false and the tip can be shown again.
	 */
	public void show()
	{
		TapTargetView.Listener callback = new TapTargetView.Listener() {

			@Override
			public void onTargetClick(TapTargetView view)
			{
				super.onTargetClick(view);

				setShown(mActivity, true);

				WidgetEventsReceiver.onUpdateWidgets();

				goToFavorites();
			}

			@Override
			public void onTargetCancel(TapTargetView view)
			{
				super.onTargetCancel(view);
			}

		};

		runTapTarget(callback);
	}

	/**
	 * The target wraps the action_bookmark view, and the title and description come from core
	 * string resources.
	 */
	private void runTapTarget(TapTargetView.Listener callback)
	{
		TapTargetView.showFor(mActivity,
				TapTarget.forView(mActivity.findViewById(R.id.action_bookmark),
						ResourceManager.getCoreString(mActivity, R.string.anui_featureDiscovery_homeWork_title),
						ResourceManager.getCoreString(mActivity, R.string.anui_featureDiscovery_homeWork_description))
				.outerCircleColor(R.color.oxford_blue)
				.textColor(R.color.white)
				.titleTextSize(18)
				.descriptionTextColor(R.color.mystic)
				.descriptionTextSize(16)
				.dimColor(R.color.black)
				.drawShadow(false)
				.cancelable(true)
				.tintTarget(true)
				.transparentTarget(true)
				.targetRadius(60),
				callback
		);
	}

	/**
	 * Until the target has been tapped once, this returns false by default.
	 */
	public static boolean wasShown(Context sContext)
	{
		return PreferenceManager.getDefaultSharedPreferences(sContext)
				.getBoolean("fts_bookmark_shown", false);
	}

	private static void setShown(Context sContext, boolean shown)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		SharedPreferences.Editor editor = sp.edit();

		editor.putBoolean("fts_bookmark_shown", shown);
		// apply saves the edit asynchronously, so the calling click handler does not wait on
		// storage.
		editor.apply();
	}

}
