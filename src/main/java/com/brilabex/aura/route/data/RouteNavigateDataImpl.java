package com.brilabex.aura.route.data;

import android.content.Context;

import com.brilabex.aura.fragments.interfaces.SearchInterface;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.PoiManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.overview.AvoidsAdapter;
import com.brilabex.aura.search.model.data.SearchLocationData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The route being planned: its points in order (the last one the destination), its start (the
 * current position, or a place set with changeStart) and what it avoids in each country.
 */
public class RouteNavigateDataImpl extends RouteNavigateData {

	private final ArrayList<SearchLocationData> mWaypoints = new ArrayList<>();
	private final ArrayList<RouteAvoidsData> mCountryAvoids = new ArrayList<>();
	private final List<AvoidsAdapter> mAvoidsObservers = new ArrayList<>();
	private SearchLocationData mStart;
	private boolean mStartFromCurrentLocation = true;

	public RouteNavigateDataImpl() {
	}

	/**
	 * The mode the vehicle is in.
	 */
	@Override
	public RouteManager.RouteComputeMode getDefaultComputeMode() {
		return MapControlsManager.nativeIsPedestrian() ? RouteManager.RouteComputeMode.MODE_PEDESTRIAN
				: RouteManager.RouteComputeMode.MODE_CAR;
	}

	@Override
	public int getWaypointsCount() {
		return mWaypoints.size();
	}

	@Override
	public SearchLocationData getWaypoint(int position) {
		return position >= 0 && position < mWaypoints.size() ? mWaypoints.get(position) : null;
	}

	/**
	 * The start (when it is not the current position) and the ready points, in order.
	 */
	@Override
	public MapSelection[] getWaypointsNavSel() {
		List<MapSelection> selections = new ArrayList<>();
		if (!mStartFromCurrentLocation && isWaypointReady(mStart)) {
			selections.add(mStart.getMapSel());
		}
		for (SearchLocationData waypoint : mWaypoints) {
			if (isWaypointReady(waypoint)) {
				selections.add(waypoint.getMapSel());
			}
		}
		return selections.toArray(new MapSelection[selections.size()]);
	}

	@Override
	public MapSelection getWaypointMapSel(int position) {
		SearchLocationData waypoint = getWaypoint(position);
		return waypoint == null ? null : waypoint.getMapSel();
	}

	@Override
	public SearchLocationData getDestinationLocation() {
		return getWaypoint(getDestinationWaypointIndex());
	}

	@Override
	public int getDestinationWaypointIndex() {
		return mWaypoints.isEmpty() ? POSITION_INVALID : mWaypoints.size() - 1;
	}

	@Override
	public boolean insertNewWaypoint(int position, MapSelection selection, Context activity) {
		if (selection == null || !selection.getPosition().isValid()) {
			return false;
		}
		int index = Math.max(0, Math.min(position, mWaypoints.size()));
		mWaypoints.add(index, createLocation(selection));
		return true;
	}

	/**
	 * Adds an empty point at the end: the new destination.
	 */
	@Override
	public int insertNewWaypoint() {
		mWaypoints.add(new SearchLocationData());
		return mWaypoints.size() - 1;
	}

	/**
	 * Adds an empty point first: the start, when the route starts at its first point.
	 */
	@Override
	public int insertEmptyWaypoint() {
		mWaypoints.add(0, new SearchLocationData());
		return 0;
	}

	@Override
	public void clearRouteWaypoints(Context activity) {
		mWaypoints.clear();
		mStart = null;
		mStartFromCurrentLocation = true;
	}

	@Override
	public int getFirstNonValidWaypointPosition() {
		for (int i = 0; i < mWaypoints.size(); i++) {
			if (!isWaypointReady(mWaypoints.get(i))) {
				return i;
			}
		}
		return POSITION_INVALID;
	}

	@Override
	public boolean isWaypointReady(SearchLocationData item) {
		return item != null && item.isReady();
	}

	@Override
	public boolean isRouteReady() {
		if (mWaypoints.isEmpty() || (!mStartFromCurrentLocation && !isWaypointReady(mStart))) {
			return false;
		}
		return getFirstNonValidWaypointPosition() == POSITION_INVALID;
	}

	@Override
	public void removeWaypoint(int position, Context activity) {
		if (position >= 0 && position < mWaypoints.size()) {
			mWaypoints.remove(position);
		}
	}

	@Override
	public void updateWaypointsArray(ArrayList<SearchLocationData> waypoints, Context activity) {
		mWaypoints.clear();
		if (waypoints != null) {
			mWaypoints.addAll(waypoints);
		}
	}

	/**
	 * The points of a whole route (an itinerary): the first one becomes the start, the others the
	 * points.
	 */
	@Override
	public void updateRouteNaviData(MapSelection[] destination, Context activity) {
		mWaypoints.clear();
		if (destination == null || destination.length == 0) {
			return;
		}
		changeStart(destination[0], activity);
		for (int i = 1; i < destination.length; i++) {
			insertNewWaypoint(mWaypoints.size(), destination[i], activity);
		}
	}

	@Override
	public boolean changeStart() {
		boolean changed = !mStartFromCurrentLocation;
		mStartFromCurrentLocation = true;
		mStart = null;
		return changed;
	}

	@Override
	public void changeStart(MapSelection mapSelection, Context activity) {
		if (mapSelection == null) {
			changeStart();
			return;
		}
		mStart = createLocation(mapSelection);
		mStartFromCurrentLocation = false;
	}

	@Override
	public boolean isStartFromCurrentLocation() {
		return mStartFromCurrentLocation;
	}

	@Override
	public void reset() {
		mWaypoints.clear();
		mCountryAvoids.clear();
		mStart = null;
		mStartFromCurrentLocation = true;
		notifyAvoidsObservers();
	}

	/**
	 * A route has been computed: its countries and avoids are taken from the core.
	 */
	@Override
	public void computeRouteReady() {
		setCountryAvoidsArray(RouteManager.nativeGetRouteAvoids());
	}

	@Override
	public void setCountryAvoidsArray(RouteAvoidsData[] avoids) {
		mCountryAvoids.clear();
		if (avoids != null) {
			mCountryAvoids.addAll(Arrays.asList(avoids));
		}
		notifyAvoidsObservers();
	}

	@Override
	public int getCountryAvoidsCount() {
		return mCountryAvoids.size();
	}

	@Override
	public RouteAvoidsData getCountryAvoids(int position) {
		return position >= 0 && position < mCountryAvoids.size() ? mCountryAvoids.get(position) : null;
	}

	@Override
	public void onAvoidChanged(int position, String countryIso, int avoidIndex, boolean avoidState) {
		RouteAvoidsData avoids = getCountryAvoids(position);
		if (avoids != null) {
			avoids.setAvoided(avoidIndex, avoidState);
		}
		notifyAvoidsObservers();
	}

	@Override
	protected ArrayList<SearchLocationData> getWaypointsList() {
		return mWaypoints;
	}

	@Override
	public void registerObserver(SearchInterface data) {
	}

	@Override
	public void registerObserver(AvoidsAdapter data) {
		if (data != null && !mAvoidsObservers.contains(data)) {
			mAvoidsObservers.add(data);
		}
	}

	@Override
	public void unregisterObserver(SearchInterface searchInterface) {
	}

	@Override
	public void unregisterObserver(AvoidsAdapter adapter) {
		mAvoidsObservers.remove(adapter);
	}

	@Override
	public void destroy() {
		mAvoidsObservers.clear();
		reset();
	}

	@Override
	public void updateWaypoints(RouteNavigateData l, Context activity) {
		if (l == null || l == this) {
			return;
		}
		mWaypoints.clear();
		mWaypoints.addAll(l.getWaypointsList());
		if (l.isStartFromCurrentLocation()) {
			changeStart();
		} else if (l instanceof RouteNavigateDataImpl) {
			mStart = ((RouteNavigateDataImpl) l).mStart;
			mStartFromCurrentLocation = false;
		}
	}

	private static SearchLocationData createLocation(MapSelection selection) {
		return new SearchLocationData(selection, PoiManager.nativeGetPoiDescription(selection.getPosition()));
	}

	private void notifyAvoidsObservers() {
		for (AvoidsAdapter adapter : new ArrayList<>(mAvoidsObservers)) {
			adapter.notifyDataSetChanged();
		}
	}
}
