/*
 * Adds the current route waypoint count from RouteSummary to the route, speed and route-type
 * attributes of its superclass, so subclasses inherit all four keys.
 */
package com.brilabex.aura.analytics.providers;

import com.brilabex.aura.route.RouteSummary;

import java.util.Map;

public class RouteInfoInfinarioProvider extends SimpleRouteInfoInfinarioProvider {

	private int getRouteWaypointsCount() {
		return RouteSummary.nativeGetRouteWayPointsCount();
	}

	@Override
	public void fillAttributes(Map<String, Object> attrs) {
		super.fillAttributes(attrs);

		attrs.put("route waypoints", getRouteWaypointsCount());
	}
}
