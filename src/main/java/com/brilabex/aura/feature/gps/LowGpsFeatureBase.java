/*
 * Feeds location and motion data into one shared LocationService from three sources: the system
 * GPS and network providers, the orientation and accelerometer sensors, and Google Play Services
 * fused location. Listener registration is posted to the handler. The inherited flags mGpsStarted
 * and mAccelerometerAndCompassStarted record what is registered, so repeated calls don't register
 * twice. open starts the sensors and connects Play Services, and onResume starts the
 * LocationManager listeners. close, unregister and onDestroy release them, and onDestroy also
 * clears the managers and the service, so no other method should be called after it.
 */
package com.brilabex.aura.feature.gps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.brilabex.aura.BrilabexMain;
import com.brilabex.aura.utils.PermissionUtils;

import java.util.List;

class LowGpsFeatureBase extends LowGpsFeature {
    /**
     * Only the two-argument constructor creates this; the empty constructor leaves it null, which
     * is why close and onDestroy check it before use.
     */
    private PlayServiceLocationManager mPlayServiceManager;

    protected LowGpsFeatureBase() {
    }

    protected LowGpsFeatureBase(Context context, Handler handler) {
        super(context, handler);

        mPlayServiceManager = new PlayServiceLocationManager(context, mLocationService);
    }

    @Override
    public boolean isEnabled() {
        // Only the GPS provider's system setting counts here; an enabled network provider alone
        // still gives false.
        return mLocationManager != null && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public boolean hasLocationPermission() {
        return PermissionUtils.checkPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public boolean open() {
        boolean isOpen = false;

        // Sensors are registered before the permission check because they need no location
        // permission; the result stays false when fine location permission is missing or the
        // enabled check throws.
        registerAccelAndCompassListeners();

        if (hasLocationPermission()) {
            mPlayServiceManager.connect();

            try {
                isOpen = isEnabled();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isOpen;
    }

    @Override
    public void close() {
        // Clearing the flag lets a later open or onResume register the sensors again.
        if (mAccelerometerAndCompassStarted) {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(mLocationService);
            }
            mAccelerometerAndCompassStarted = false;
        }

        if (mPlayServiceManager != null) {
            mPlayServiceManager.disconnect();
        }
    }

    @Override
    public void unregister() {
        // Only LocationManager updates stop here; the sensors and the Play Services connection
        // keep running, and the cleared flag lets onResume restart GPS.
        if (mGpsStarted) {
            unregisterGpsListeners();
            mGpsStarted = false;
        }
    }

    @Override
    public boolean gpsClearCache() {
        return LocationService.clearAGPSCache(BrilabexMain.getActivity());
    }

    @Override
    public boolean gpsUpdateCache() {
        return LocationService.updateAGPSData(BrilabexMain.getActivity());
    }

    @SuppressWarnings({"ResourceType", "MissingPermission"})
    private void registerGpsListeners() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the posted task because several registrations can be
                    // queued before the first one runs and sets the flag.
                    if (!mGpsStarted) {
                        List<String> lstProviders = mLocationManager.getAllProviders();

                        if (mContext != null && hasLocationPermission()) {
                            if (lstProviders.contains(LocationManager.GPS_PROVIDER)) {
                                // A minimum time and distance of 0 ask for every fix as soon as
                                // the provider has one.
                                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationService);
                            }
                            if (lstProviders.contains(LocationManager.NETWORK_PROVIDER)) {
                                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationService);
                            }

                            mLocationManager.addGpsStatusListener(mLocationService);
                            // The flag is set only when permission was granted, so a run without
                            // permission leaves it false and the next onResume tries again.
                            mGpsStarted = true;
                        }
                    }
                }
            });
        }
    }

    @SuppressWarnings("MissingPermission")
    private void unregisterGpsListeners() {
        if (mLocationManager != null) {
            if (hasLocationPermission()) {
                mLocationManager.removeUpdates(mLocationService);
            }
            // The status listener is removed even without permission, since only removeUpdates
            // sits behind the permission check.
            mLocationManager.removeGpsStatusListener(mLocationService);
        }
    }

    private void registerAccelAndCompassListeners() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mAccelerometerAndCompassStarted) {
                        if (mSensorManager != null) {
                            mSensorManager.registerListener(mLocationService, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
                            mSensorManager.registerListener(mLocationService, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                        }

                        mAccelerometerAndCompassStarted = true;
                    }
                }
            });
        }
    }

    @Override
    public void onCreate() {
        // already initialized
    }

    @Override
    public void onStart() {
        // noop
    }

    @Override
    public void onResume() {
        if (!mAccelerometerAndCompassStarted) {
            registerAccelAndCompassListeners();
        }

        // start GPS listeners and notify the GPS status
        if (!mGpsStarted && hasLocationPermission()) {
            registerGpsListeners();
            // GPS is reported as on as soon as registration is posted, before the handler has run
            // it.
            BrilabexMain.getInstance().OnGpsStatus(true);
        }
    }

    @Override
    public void onPause() {
        // noop
    }

    @Override
    public void onStop() {
        // noop
    }

    @Override
    public void onDestroy() {
        // Listeners must be removed before mLocationManager is nulled, because
        // unregisterGpsListeners needs it; callbacks are detached before the disconnect so none
        // reach the service, which is destroyed last.
        unregisterGpsListeners();
        mLocationManager = null;

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mLocationService);
        }

        if (mPlayServiceManager != null) {
            if (mPlayServiceManager.mLocationClient != null) {
                mPlayServiceManager.mLocationClient.unregisterConnectionCallbacks(mPlayServiceManager);
                mPlayServiceManager.mLocationClient.unregisterConnectionFailedListener(mPlayServiceManager);
            }

            mPlayServiceManager.disconnect();
            mPlayServiceManager = null;
        }

        if (mLocationService != null) {
            mLocationService.destroy();
            mLocationService = null;
        }
    }

    /**
     * Bridges Play Services fused location into LocationService. The client is built only when
     * Play Services report SUCCESS; otherwise connect and disconnect do nothing and only the
     * LocationManager path delivers locations.
     */
    private static class PlayServiceLocationManager implements
            GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener,
            LocationListener {

        private GoogleApiClient mLocationClient;
        private LocationService mLocationService;

        public PlayServiceLocationManager(Context context, LocationService service) {
            mLocationService = service;

            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context.getApplicationContext());

            if (resultCode == ConnectionResult.SUCCESS) {
                mLocationClient = new GoogleApiClient.Builder(context.getApplicationContext())
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
            }
        }

        private LocationRequest getLocationRequest() {
            LocationRequest locationRequest = new LocationRequest();

            // Asks for a fix every 1000 ms at high accuracy, though onLocationChanged cancels the
            // request after the first fix.
            locationRequest.setInterval(1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            return locationRequest;
        }

        public void connect() {
            if (mLocationClient != null && !mLocationClient.isConnected() && !mLocationClient.isConnecting()) {
                mLocationClient.connect();
            }
        }

        public void disconnect() {
            if (mLocationClient != null) {
                mLocationClient.disconnect();
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onConnected(Bundle bundle) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, getLocationRequest(), this);
            // The last known fix is forwarded right away so the service has a position before the
            // first new update arrives.
            Location location = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
            if (location != null) {
                mLocationService.onLocationChanged(location);
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            // noop
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // if not connected - FusedLocationApi is not working -> we have to handle it with old locationManager listeners
            // noop
        }

        @Override
        public void onLocationChanged(Location location) {
            mLocationService.onLocationChanged(location);

            if (mLocationClient.isConnected()) {
                // Updates are removed after the first fix, so each connection yields one fused
                // fix; after close, a new open reconnects and onConnected asks again.
                LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
            }
        }
    }
}
