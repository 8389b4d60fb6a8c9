/*
 * Carries a waypoint array together with a route compute mode given as an ordinal.
 */
package com.brilabex.aura.route.data;

import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.RouteManager;

public class ItineraryRouteData {

    public MapSelection[] waypoints;

    public RouteManager.RouteComputeMode computeMode;

    public ItineraryRouteData(MapSelection[] waypoints, int computeMode) {
        this.waypoints = waypoints;
        // Looks up the enum by ordinal, so 0 gives the first constant and an out-of-range value
        // throws ArrayIndexOutOfBoundsException.
        this.computeMode = RouteManager.RouteComputeMode.values()[computeMode];
    }
}
