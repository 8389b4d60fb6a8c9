/*
 * Gathers route and movement attributes from native map and route managers each time
 * fillAttributes runs: whether a valid route exists, pedestrian or car mode, and a bucketed speed.
 * The protected static lock-state helpers are shared with subclasses that report the vehicle lock.
 */
package com.brilabex.aura.analytics.providers;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.route.DemoManager;
import com.brilabex.aura.route.RouteManager;

import java.util.Map;

public class SimpleRouteInfoInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

	private boolean hasRoute() {
		return RouteManager.nativeExistValidRoute();
	}

	private String getRouteType() {
		return MapControlsManager.nativeIsPedestrian() ? "pedestrian" : "car";
	}

	protected static String getLockedState() {
		return lockedStateToString(MapControlsManager.nativeGetVehicleLockedState());
	}

	/**
	 * Code 1 maps to "locked" and 2 to "locked_autorotate"; any other code falls back to
	 * "unlocked".
	 */
	protected static String lockedStateToString(int lockedState) {
		String state;

		switch (lockedState) {
			case 1:
				state = "locked";
				break;
			case 2:
				state = "locked_autorotate";
				break;
			default:
				state = "unlocked";
		}

		return state;
	}

	/**
	 * While DemoManager reports that it is not stopped, the "route preview" label is returned
	 * instead of the vehicle speed.
	 */
	private String getCurrentSpeed() {
		String speedString = "route preview";

		if (DemoManager.isStopped()) {
			speedString = roundCurrentSpeed(PositionInfo.nativeGetCurrentVehicleSpeed());
		}

		return speedString;
	}

	/**
	 * Each bucket includes its lower bound: 4.9 gives "1-5", 5 gives "5-10", 799 gives "300-800",
	 * and 800 or more gives ">800". Zero and negative speeds give "0".
	 */
	protected String roundCurrentSpeed(double speed) {
		String roundedSpeed;

		if (speed <= 0)
			roundedSpeed = "0";
		else if (speed < 5)
			roundedSpeed = "1-5";
		else if (speed < 10)
			roundedSpeed = "5-10";
		else if (speed < 15)
			roundedSpeed = "10-15";
		else if (speed < 25)
			roundedSpeed = "15-25";
		else if (speed < 50)
			roundedSpeed = "25-50";
		else if (speed < 70)
			roundedSpeed = "50-70";
		else if (speed < 90)
			roundedSpeed = "70-90";
		else if (speed < 130)
			roundedSpeed = "90-130";
		else if (speed < 150)
			roundedSpeed = "130-150";
		else if (speed < 180)
			roundedSpeed = "150-180";
		else if (speed < 210)
			roundedSpeed = "180-210";
		else if (speed < 300)
			roundedSpeed = "210-300";
		else if (speed < 800)
			roundedSpeed = "300-800";
		else
			roundedSpeed = ">800";

		return roundedSpeed;
	}

	@Override
	public void fillAttributes(Map<String, Object> attrs) {
		attrs.put("has route", hasRoute());
		attrs.put("route type", getRouteType());
		attrs.put("speed", getCurrentSpeed());
	}
}
