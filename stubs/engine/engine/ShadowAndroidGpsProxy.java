/*
 * The native engine's stand-in for AndroidGpsProxy's native methods (Robolectric shadow): the
 * fixes, GPS status events and satellites the bridge hands over are kept in Engine, and the fixes
 * become the vehicle's position and speed. While navigating, a fix at the next point of the route
 * reaches it, and the engine tells the app as it does.
 */
package engine;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cz.talriria.bor3.AndroidGpsProxy;

@Implements(AndroidGpsProxy.class)
public class ShadowAndroidGpsProxy {

	/** Flags of a fix (AndroidGpsProxy): accuracy and speed given. */
	private static final int HAS_ACCURACY = 1;
	private static final int HAS_SPEED = 8;
	/** A fix more accurate than this (m) is a strong enough signal. */
	private static final double STRONG_SIGNAL = 50;
	/** GpsStatus.GPS_EVENT_STOPPED. */
	private static final int GPS_EVENT_STOPPED = 2;

	/** A coarse last known location only serves as the last valid position until a fix comes. */
	@Implementation
	protected static void natLastKnownCoarseLocationReceived(double altitude, double longitude, double latitude,
															 double bearing, double horizontalAccuracy, float speed, long time, byte valuesAvailable) {
		Engine.lastKnownLocation = new Engine.Fix(latitude, longitude, altitude, bearing, horizontalAccuracy, speed,
				time, valuesAvailable);
		if (Engine.lastValidPosition == null) {
			LongPosition position = toPosition(longitude, latitude);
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
		LongPosition position = toPosition(longitude, latitude);
		if (!position.isValid()) {
			return;
		}
		Engine.position = position;
		Engine.lastValidPosition = position;
		Engine.positionFresh = true;
		Engine.vehicleSpeed = (valuesAvailable & HAS_SPEED) != 0 ? speed * 3.6 : 0;
		boolean strong = (valuesAvailable & HAS_ACCURACY) == 0 || horizontalAccuracy <= STRONG_SIGNAL;
		if (strong != Engine.gpsSignalStrong) {
			Engine.gpsSignalStrong = strong;
			MapEventsReceiver.onGpsAccuracyChanged(strong);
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

	private static LongPosition toPosition(double longitude, double latitude) {
		return new LongPosition((int) Math.round(longitude * 100000), (int) Math.round(latitude * 100000));
	}
}
