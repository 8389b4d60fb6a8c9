/*
 * The native engine's stand-in for AndroidGpsProxy's native methods (Robolectric shadow): the
 * positions, GPS status events and satellites the bridge hands over are kept in Engine.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cz.talriria.bor3.AndroidGpsProxy;

@Implements(AndroidGpsProxy.class)
public class ShadowAndroidGpsProxy {

	@Implementation
	protected static void natOnLocationReceived(double altitude, double longitude, double latitude, double bearing,
			double horizontalAccuracy, float speed, long time, byte valuesAvailable) {
		Engine.fixes.add(new Engine.Fix(latitude, longitude, altitude, bearing, horizontalAccuracy, speed, time,
				valuesAvailable));
	}

	@Implementation
	protected static void natLastKnownCoarseLocationReceived(double altitude, double longitude, double latitude,
			double bearing, double horizontalAccuracy, float speed, long time, byte valuesAvailable) {
		Engine.lastKnownLocation = new Engine.Fix(latitude, longitude, altitude, bearing, horizontalAccuracy, speed,
				time, valuesAvailable);
	}

	@Implementation
	protected static void natOnStatusChanged(int event) {
		Engine.gpsStatusEvents.add(event);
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
