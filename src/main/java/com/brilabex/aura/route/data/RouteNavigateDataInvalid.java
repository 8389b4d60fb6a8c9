package com.brilabex.aura.route.data;

import android.content.Context;

import com.brilabex.aura.fragments.interfaces.SearchInterface;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.overview.AvoidsAdapter;
import com.brilabex.aura.search.model.data.SearchLocationData;

import java.util.ArrayList;

/**
 * Route data of a screen that has no activity holding the route: it holds nothing and every
 * change is dropped.
 */
public class RouteNavigateDataInvalid extends RouteNavigateData {

	public RouteNavigateDataInvalid() {
	}

	@Override
	public RouteManager.RouteComputeMode getDefaultComputeMode() {
		return RouteManager.RouteComputeMode.MODE_CAR;
	}

	@Override
	public int getWaypointsCount() {
		return 0;
	}

	@Override
	public SearchLocationData getWaypoint(int position) {
		return null;
	}

	@Override
	public MapSelection[] getWaypointsNavSel() {
		return new MapSelection[0];
	}

	@Override
	public MapSelection getWaypointMapSel(int position) {
		return null;
	}

	@Override
	public SearchLocationData getDestinationLocation() {
		return null;
	}

	@Override
	public int getDestinationWaypointIndex() {
		return POSITION_INVALID;
	}

	@Override
	public boolean insertNewWaypoint(int position, MapSelection selection, Context activity) {
		return false;
	}

	@Override
	public int insertNewWaypoint() {
		return POSITION_INVALID;
	}

	@Override
	public int insertEmptyWaypoint() {
		return POSITION_INVALID;
	}

	@Override
	public void clearRouteWaypoints(Context activity) {
	}

	@Override
	public int getFirstNonValidWaypointPosition() {
		return POSITION_INVALID;
	}

	@Override
	public boolean isWaypointReady(SearchLocationData item) {
		return false;
	}

	@Override
	public boolean isRouteReady() {
		return false;
	}

	@Override
	public void removeWaypoint(int position, Context activity) {
	}

	@Override
	public void updateWaypointsArray(ArrayList<SearchLocationData> waypoints, Context activity) {
	}

	@Override
	public void updateRouteNaviData(MapSelection[] destination, Context activity) {
	}

	@Override
	public boolean changeStart() {
		return false;
	}

	@Override
	public void changeStart(MapSelection mapSelection, Context activity) {
	}

	@Override
	public boolean isStartFromCurrentLocation() {
		return true;
	}

	@Override
	public void reset() {
	}

	@Override
	public void computeRouteReady() {
	}

	@Override
	public void setCountryAvoidsArray(RouteAvoidsData[] avoids) {
	}

	@Override
	public int getCountryAvoidsCount() {
		return 0;
	}

	@Override
	public RouteAvoidsData getCountryAvoids(int position) {
		return null;
	}

	@Override
	public void onAvoidChanged(int position, String countryIso, int avoidIndex, boolean avoidState) {
	}

	@Override
	protected ArrayList<SearchLocationData> getWaypointsList() {
		return new ArrayList<>();
	}

	@Override
	public void registerObserver(SearchInterface data) {
	}

	@Override
	public void registerObserver(AvoidsAdapter data) {
	}

	@Override
	public void unregisterObserver(SearchInterface searchInterface) {
	}

	@Override
	public void unregisterObserver(AvoidsAdapter adapter) {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void updateWaypoints(RouteNavigateData l, Context activity) {
	}
}
