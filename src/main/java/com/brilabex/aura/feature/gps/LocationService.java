package com.brilabex.aura.feature.gps;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Hands the device's positions, GPS status and orientation and acceleration readings to the
 * engine.
 */
public class LocationService implements LocationListener, GpsStatus.Listener, SensorEventListener {

	private LocationManager mLocationManager;
	/** The last status read, handed back to the manager to fill again instead of a new one. */
	private GpsStatus mGpsStatus;

	public LocationService(Context context, LocationManager locationManager) {
		mLocationManager = locationManager;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location == null) {
			return;
		}
		nativeOnLocationChanged(location.getLatitude(), location.getLongitude(), location.getAltitude(),
				location.getSpeed(), location.getBearing(), location.getAccuracy(), location.getTime(),
				LocationManager.GPS_PROVIDER.equals(location.getProvider()));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			nativeOnGpsEnabled(true);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			nativeOnGpsEnabled(false);
		}
	}

	@Override
	@SuppressWarnings({"deprecation", "MissingPermission"})
	public void onGpsStatusChanged(int event) {
		if (event != GpsStatus.GPS_EVENT_SATELLITE_STATUS || mLocationManager == null) {
			return;
		}
		try {
			mGpsStatus = mLocationManager.getGpsStatus(mGpsStatus);
		} catch (SecurityException e) {
			return;
		}
		if (mGpsStatus == null) {
			return;
		}
		int inView = 0;
		int inFix = 0;
		for (GpsSatellite satellite : mGpsStatus.getSatellites()) {
			inView++;
			if (satellite.usedInFix()) {
				inFix++;
			}
		}
		nativeOnSatellites(inView, inFix);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
			case Sensor.TYPE_ORIENTATION:
				nativeOnOrientation(event.values[0], event.values[1], event.values[2]);
				break;
			case Sensor.TYPE_ACCELEROMETER:
				nativeOnAcceleration(event.values[0], event.values[1], event.values[2]);
				break;
			default:
				break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void destroy() {
		mLocationManager = null;
	}

	/** Drops the GPS assistance data the device keeps; false when the device refuses. */
	public static boolean clearAGPSCache(Activity activity) {
		return sendGpsCommand(activity, "delete_aiding_data");
	}

	/** Has the device download fresh GPS assistance data and time; false when it refuses. */
	public static boolean updateAGPSData(Activity activity) {
		boolean xtra = sendGpsCommand(activity, "force_xtra_injection");
		boolean time = sendGpsCommand(activity, "force_time_injection");
		return xtra && time;
	}

	private static boolean sendGpsCommand(Activity activity, String command) {
		if (activity == null) {
			return false;
		}
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		try {
			return manager != null && manager.sendExtraCommand(LocationManager.GPS_PROVIDER, command, null);
		} catch (SecurityException e) {
			return false;
		}
	}

	private static native void nativeOnLocationChanged(double latitude, double longitude, double altitude, float speed,
			float bearing, float accuracy, long time, boolean fromGps);

	private static native void nativeOnGpsEnabled(boolean enabled);

	private static native void nativeOnSatellites(int inView, int inFix);

	private static native void nativeOnOrientation(float azimuth, float pitch, float roll);

	private static native void nativeOnAcceleration(float x, float y, float z);
}
