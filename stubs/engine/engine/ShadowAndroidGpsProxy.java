/*
 * The native engine's stand-in for AndroidGpsProxy's native methods (Robolectric shadow): the
 * fixes, GPS status events and satellites the bridge hands over are kept in Engine, and the fixes
 * become the vehicle's position and speed. While navigating, a fix at the next point of the route
 * reaches it, and the engine tells the app as it does. The engine also tells the street the
 * vehicle is in, that driving started (driving speed reached on the walking map) and turns an
 * auto-rotating map to the heading.
 */
package engine;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.map.MapControlsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cz.talriria.bor3.AndroidGpsProxy;

@Implements(AndroidGpsProxy.class)
public class ShadowAndroidGpsProxy {

	/** Flags of a fix (AndroidGpsProxy): accuracy, bearing and speed given. */
	private static final int HAS_ACCURACY = 1;
	private static final int HAS_BEARING = 4;
	private static final int HAS_SPEED = 8;
	/** A fix more accurate than this (m) is a strong enough signal. */
	private static final double STRONG_SIGNAL = 50;
	/** From this speed (km/h) on, the vehicle is driving. */
	private static final double DRIVING_SPEED = 25;
	/** GpsStatus.GPS_EVENT_STOPPED. */
	private static final int GPS_EVENT_STOPPED = 2;

	/** A coarse last known location only serves as the last valid position until a fix comes. */
	@Implementation
	protected static void natLastKnownCoarseLocationReceived(double altitude, double longitude, double latitude,
															 double bearing, double horizontalAccuracy, float speed, long time, byte valuesAvailable) {
		Engine.lastKnownLocation = new Engine.Fix(latitude, longitude, altitude, bearing, horizontalAccuracy, speed,
				time, valuesAvailable);
		if (Engine.lastValidPosition == null) {
			LongPosition position = CoreWorld.fromDegrees(longitude, latitude);
			if (position.isValid()) {
				Engine.lastValidPosition = position;
			}
		}
	}

	@Implementation
	protected static void natOnLocationReceived(double altitude, double longitude, double latitude,
												double bearing, double horizontalAccuracy, float speed, long time, byte valuesAvailable) {
		Engine.fixes.add(new Engine.Fix(latitude, longitude, altitude, bearing, horizontalAccuracy, speed, time,
				valuesAvailable));
		LongPosition position = CoreWorld.fromDegrees(longitude, latitude);
		if (!position.isValid()) {
			return;
		}
		boolean strong = (valuesAvailable & HAS_ACCURACY) == 0 || horizontalAccuracy <= STRONG_SIGNAL;
		fix(position, (valuesAvailable & HAS_SPEED) != 0 ? speed * 3.6 : 0,
				(valuesAvailable & HAS_BEARING) != 0 ? bearing : Double.NaN, strong);
	}

	/**
	 * The engine's part of a fix, whichever way it came: the vehicle's position and speed (km/h),
	 * the map turned to the heading (NaN: none) while it auto-rotates, the signal (null: not
	 * known from the fix), the street it is in, driving started and the points of the route reached.
	 */
	static void fix(LongPosition position, double speed, double bearing, Boolean strong) {
		Engine.position = position;
		Engine.lastValidPosition = position;
		Engine.positionFresh = true;
		Engine.vehicleSpeed = speed;
		if (strong != null && strong != Engine.gpsSignalStrong) {
			Engine.gpsSignalStrong = strong;
			MapEventsReceiver.onGpsAccuracyChanged(strong);
		}
		CoreWorld.Place place = CoreWorld.nearestPlace(position, CoreWorld.ADDRESS_RADIUS);
		RouteEventsReceiver.onCurrentStreetChange(place == null || place.street == null ? "" : place.street);
		boolean driving = Engine.vehicleSpeed >= DRIVING_SPEED;
		if (driving && !Engine.driving && !Engine.navigating && Engine.naviType == MapControlsManager.NAVI_TYPE_PEDESTRIAN) {
			MapEventsReceiver.onDrivingStarted();
		}
		Engine.driving = driving;
		if (Engine.vehicleLockedState == 2 && !Double.isNaN(bearing)) {
			ShadowMapControlsManager.nativeSetViewRotation((float) bearing);
		}
		if (Engine.navigating && CoreWorld.hasRoute()) {
			reachRoutePoints(position);
		}
	}

	/** Passing the next point reaches it; reaching the destination finishes the route. */
	private static void reachRoutePoints(LongPosition position) {
		int last = Engine.routePoints.size() - 1;
		while (Engine.navigating && Engine.nextRoutePoint <= last
				&& CoreWorld.distance(position, Engine.routePoints.get(Engine.nextRoutePoint)) <= CoreWorld.SAME_PLACE) {
			if (Engine.nextRoutePoint == last) {
				Engine.navigating = false;
				Engine.demoRunning = false;
				MapEventsReceiver.onRouteFinished();
			} else {
				Engine.nextRoutePoint++;
				RouteEventsReceiver.onWaypointReached();
			}
		}
	}

	@Implementation
	protected static void natOnStatusChanged(int event) {
		Engine.gpsStatusEvents.add(event);
		if (event == GPS_EVENT_STOPPED) {
			Engine.positionFresh = false;
		}
	}

	/** A satellite with prn -1 starts a new sky view. */
	@Implementation
	protected static void natAddSatData(int azimuth, int elevation, int prn, int snr, boolean usedInFix) {
		if (prn == -1) {
			Engine.satellites.clear();
		} else {
			Engine.satellites.add(new Engine.Satellite(prn, azimuth, elevation, snr, usedInFix));
		}
	}

	@Implementation
	protected static void natSetUsedSatelliteCount(int value) {
		Engine.usedSatellites = value;
	}
}
