package com.brilabex.floatingcardata;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.brilabex.floatingcardata.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

/**
 * Collects floating car data while it runs: every location fix the device gets (GPS, else the
 * network provider) becomes a probe line "time;lat;lon;speed m/s;bearing;accuracy m" in
 * files/floatingcardata/probes.csv. Stops by itself without location permission.
 */
public class FloatingCarDataService extends Service implements LocationListener {

	private static final String TAG = "FloatingCarData";
	private static final long MIN_TIME = 5000;
	private static final float MIN_DISTANCE = 10;

	private LocationManager mLocationManager;
	private Writer mProbes;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!Utils.hasLocationPermissionGranted(this)) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		if (mLocationManager == null) {
			if (!startProbing()) {
				stopSelf(startId);
				return START_NOT_STICKY;
			}
		}
		return START_STICKY;
	}

	private boolean startProbing() {
		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// GPS needs the fine location permission; with the coarse one the network provider serves.
		String provider = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		try {
			File folder = new File(getFilesDir(), "floatingcardata");
			if (!folder.isDirectory() && !folder.mkdirs()) {
				throw new IOException("Cannot create " + folder);
			}
			mProbes = new FileWriter(new File(folder, "probes.csv"), true);
			mLocationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
			return true;
		} catch (IOException | SecurityException | IllegalArgumentException e) {
			Log.w(TAG, "Cannot collect probes", e);
			stopProbing();
			return false;
		}
	}

	private void stopProbing() {
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
			mLocationManager = null;
		}
		if (mProbes != null) {
			try {
				mProbes.close();
			} catch (IOException e) {
				Log.w(TAG, "Closing probes", e);
			}
			mProbes = null;
		}
	}

	@Override
	public void onDestroy() {
		stopProbing();
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		if (mProbes == null) {
			return;
		}
		try {
			mProbes.write(String.format(Locale.US, "%d;%.6f;%.6f;%.1f;%.0f;%.0f\n", location.getTime(), location.getLatitude(), location.getLongitude(),
					location.getSpeed(), location.getBearing(), location.getAccuracy()));
			mProbes.flush();
		} catch (IOException e) {
			Log.w(TAG, "Writing probe", e);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
