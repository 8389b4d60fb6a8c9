package com.brilabex.aura.route.data;

import android.app.Activity;
import android.content.Context;

import com.brilabex.aura.activity.CoreListenersActivity;
import com.brilabex.aura.fragments.interfaces.SearchInterface;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.overview.AvoidsAdapter;
import com.brilabex.aura.search.model.data.SearchLocationData;

import java.util.ArrayList;

/**
 * Abstract class holding data for navigation and route planning waypoint data.
 */
public abstract class RouteNavigateData {

	/**
	 * This sentinel is package-private. -1 lies outside every list index, so it can stand for no
	 * position.
	 */
	static final int POSITION_INVALID = -1;

	/**
	 * Their names match the onAvoidChanged parameters (position, countryIso, avoidIndex,
	 * avoidState). Only this class, its subclasses and this package can read or set them.
	 */
	protected int mAvoidCountryIndex;
	protected int mAvoidFlagIndex;
	protected boolean mAvoidFlag;
	protected String mAvoidCountryISO;

	/**
	 * This always returns a fresh RouteNavigateDataImpl that is not attached to any activity.
	 * Changes made to it are not seen through getInstance.
	 */
	public static RouteNavigateData newInstance() {
		return new RouteNavigateDataImpl();
	}

	/**
	 * This never returns null. Only a CoreListenersActivity can supply shared data. Any other
	 * activity, a null activity (instanceof is false for null), or a null getRouteData() result
	 * gets a new RouteNavigateDataInvalid on each call. State written to that fallback is
	 * therefore not kept between calls.
	 */
	public static RouteNavigateData getInstance(Activity activity) {
		RouteNavigateData data = null;
		if(activity instanceof CoreListenersActivity)
			data = ((CoreListenersActivity)activity).getRouteData();
		return data == null ? new RouteNavigateDataInvalid() : data;
	}

	/**
	 * Return default {@link RouteManager.RouteComputeMode}
	 *
	 * @return RouteComputeMode
	 */
	public abstract RouteManager.RouteComputeMode getDefaultComputeMode();

	/**
	 * Count of waypoints
	 *
	 * @return waypoints count
	 */
	public abstract int getWaypointsCount();

	/**
	 * Get single waypoint data at position
	 *
	 * @param position waypoint position
	 * @return waypoint data
	 */
	public abstract SearchLocationData getWaypoint(int position);

	/**
	 * Return waypoints as nav. selections for sending to nav. core
	 *
	 * @return nav. selections waypoints
	 */
	public abstract MapSelection[] getWaypointsNavSel();

	/**
	 * Return map selection by waypoint position
	 *
	 * @param position waypoint position
	 * @return map selection data
	 */
	public abstract MapSelection getWaypointMapSel(int position);

	/**
	 * Return destination location data.
	 *
	 * @return {@link SearchLocationData} destination data
	 */
	public abstract SearchLocationData getDestinationLocation();

	/**
	 * Index of the destination waypoint
	 *
	 * @return index of destination waypoint
	 */
	public abstract int getDestinationWaypointIndex();

	/**
	 * Insert new {@link MapSelection} data on position.
	 *
	 * @param position   position to insert
	 * @param selection  properties of a location - coordinates, address, etc.
	 * @param activity   calling activity
	 * @return true if waypoint was inserted
	 * @see MapSelection
	 */
	public abstract boolean insertNewWaypoint(int position, MapSelection selection, Context activity);

	/**
	 * Creates new waypoint
	 *
	 * @return position of the waypoint
	 */
	public abstract int insertNewWaypoint();

	/**
	 * Creates new empty waypoint
	 *
	 * @return position of the waypoint
	 */
	public abstract int insertEmptyWaypoint();

	/**
	 * Remove route waypoints.
	 *
	 * @param activity   calling activity
	 */
	public abstract void clearRouteWaypoints(Context activity);

	/**
	 * Finds position of first non valid waypoint
	 *
	 * @return  first non valid waypoint position in navigate data
	 */
	public abstract int getFirstNonValidWaypointPosition();

	/**
	 * Check waypoint ready state
	 *
	 * @param item  waypoint {@link SearchLocationData} data
	 * @return true if waypoint is ready
	 */
	public abstract boolean isWaypointReady(SearchLocationData item);

	/**
	 * Check route waypoints ready state
	 *
	 * @return true for ready
	 */
	public abstract boolean isRouteReady();

	/**
	 * Remove waypoint at position.
	 *
	 * @param position   waypoint position to remove
	 * @param activity   calling activity
	 */
	public abstract void removeWaypoint(int position, Context activity);

	/**
	 * Remove waypoint at position without a calling context.
	 *
	 * @param position waypoint position to remove
	 */
	void removeWaypoint(int position) {
		// This passes a null context, so every removeWaypoint(int, Context) implementation has to
		// tolerate a null activity. Because this overload is package-private, only this package
		// can remove a waypoint without a context.
		removeWaypoint(position, null);
	}

	/**
	 * Replace or insert waypoints data.
	 *
	 * @param waypoints waypoints data
	 * @param activity  calling activity
	 */
	public abstract void updateWaypointsArray(ArrayList<SearchLocationData> waypoints, Context activity);

	/**
	 * Replace or insert route data from map selections.
	 *
	 * @param destination destination data
	 * @param activity    calling activity
	 */
	public abstract void updateRouteNaviData(MapSelection[] destination, Context activity);

	/**
	 * Set new start with current location
	 *
	 * @return result of the change
	 */
	public abstract boolean changeStart();

	/**
	 * Change start waypoint with new {@link MapSelection} data.
	 *
	 * @param mapSelection new location selection
	 * @param activity     calling activity
	 */
	public abstract void changeStart(MapSelection mapSelection, Context activity);

	/**
	 * Return true if route starts from current location
	 *
	 * @return start from current position
	 */
	public abstract boolean isStartFromCurrentLocation();

	/**
	 * Reset route data.
	 */
	public abstract void reset();

	/**
	 * Fire route computation data change.
	 */
	public abstract void computeRouteReady();

	/**
	 * Replace or insert new country avoids data.
	 *
	 * @param avoids array of {@link RouteAvoidsData} data
	 */
	public abstract void setCountryAvoidsArray(RouteAvoidsData[] avoids);

	/**
	 * Count of {@link RouteAvoidsData} data.
	 *
	 * @return {@link RouteAvoidsData} data size
	 */
	public abstract int getCountryAvoidsCount();

	/**
	 * Get single {@link RouteAvoidsData} data.
	 *
	 * @param position position at list
	 * @return single {@link RouteAvoidsData} data
	 */
	public abstract RouteAvoidsData getCountryAvoids(int position);

	/**
	 * Change avoid state.
	 *
	 * @param position    position of avoid flag
	 * @param countryIso  country iso to avoids
	 * @param avoidIndex  avoid flag to avoids
	 * @param avoidState  true state if is avoid else false to route pass through
	 */
	public abstract void onAvoidChanged(int position, String countryIso, int avoidIndex, boolean avoidState);

	/**
	 * Return waypoint data list
	 *
	 * @return waypoints data
	 */
	protected abstract ArrayList<SearchLocationData> getWaypointsList();

	/**
	 * Register observer to give data to other observer.
	 *
	 * @param data interface
	 */
	public abstract void registerObserver(SearchInterface data);

	/**
	 * Register observer to give data to other observer.
	 *
	 * @param data interface
	 */
	public abstract void registerObserver(AvoidsAdapter data);

	/**
	 * These overloads pair with the two registerObserver methods, and the argument's static type
	 * picks which one runs. An object typed as both an AvoidsAdapter and a SearchInterface makes
	 * the call ambiguous and needs a cast.
	 */
	public abstract void unregisterObserver(SearchInterface searchInterface);

	public abstract void unregisterObserver(AvoidsAdapter adapter);

	/**
	 * Callback for clearing all data belong to this class.
	 */
	public abstract void destroy();

	/**
	 * Copy waypoints from other data.
	 *
	 * @param l     data to copy
	 * @param activity calling activity
	 */
	public abstract void updateWaypoints(RouteNavigateData l, Context activity);

}
