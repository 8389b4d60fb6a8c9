/*
 * The native engine's stand-in for LocationService's native methods (Robolectric shadow): the
 * device's fixes, GPS status and sensor readings reach the world in Engine (a fix is taken as the
 * engine takes the GPS bridge's: ShadowAndroidGpsProxy.fix).
 */
package engine;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.feature.gps.LocationService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocationService.class)
public class ShadowLocationService {

	@Implementation
	protected static void nativeOnLocationChanged(double latitude, double longitude, double altitude, float speed,
			float bearing, float accuracy, long time, boolean fromGps) {
		LongPosition position = CoreWorld.fromDegrees(longitude, latitude);
		if (!position.isValid()) {
			return;
		}
		ShadowAndroidGpsProxy.fix(position, speed * 3.6, bearing, null);
	}

	@Implementation
	protected static void nativeOnSatellites(int inView, int inFix) {
		Engine.satellitesInView = inView;
		Engine.satellitesInFix = inFix;
		Engine.gpsSignalStrong = inFix >= 4;
	}

	@Implementation
	protected static void nativeOnOrientation(float azimuth, float pitch, float roll) {
		Engine.deviceAzimuth = azimuth;
	}
}
