package device;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's location manager as an app built for API 25 sees it on current Android: its
 * GpsStatus listeners still get satellite updates (Robolectric's own shadow refuses GpsStatus
 * listeners above API 30, whatever the app's target). The GPS's sky view is given with
 * {@link #simulateSatellites(GnssStatus)}.
 */
@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {

	private final Set<GpsStatus.Listener> gpsStatusListeners = new LinkedHashSet<>();
	private GnssStatus sky;

	@Override
	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		gpsStatusListeners.add(listener);
		return true;
	}

	@Override
	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		gpsStatusListeners.remove(listener);
	}

	@Override
	public List<GpsStatus.Listener> getGpsStatusListeners() {
		return new ArrayList<>(gpsStatusListeners);
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		return sky == null ? ReflectionHelpers.callStaticMethod(GpsStatus.class, "createEmpty") : GpsStatus.create(sky, 0);
	}

	/** The GPS reports the satellites it sees; GpsStatus listeners hear of it. */
	public void simulateSatellites(GnssStatus status) {
		sky = status;
		for (GpsStatus.Listener listener : getGpsStatusListeners()) {
			listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		}
	}
}
