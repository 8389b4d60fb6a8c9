package com.brilabex.aura.poi.detail;

/**
 * What the user chose to do with a place shown in a POI detail.
 */
public enum PoiDetailActions {
	/** Compute a route to the place. */
	ACTION_DRIVE_TO,
	/** Add the place as a waypoint of the current route. */
	ACTION_TRAVEL_VIA,
	/** Compute a route to the place and run its demonstration. */
	ACTION_DEMONSTRATE,
	/** Use the place as the start of the route. */
	ACTION_SET_AS_START,
	/** Use the place as home or work. */
	ACTION_SETTING_HOME_WORK
}
