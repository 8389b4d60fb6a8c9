/*
 * Abstract base for the GPS and sensor feature, holding the location and sensor managers together
 * with a LocationService built over the location manager. The createInstance factory always
 * returns a LowGpsFeatureBase, and subclasses supply the open, cache, permission and close
 * operations.
 */
package com.brilabex.aura.feature.gps;

import android.content.Context;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Handler;

import com.brilabex.aura.feature.ActivityListener;

/**
 * Holds the location and sensor managers and a link to the LocationService.
 */
public abstract class LowGpsFeature implements ActivityListener {

    public static LowGpsFeature createInstance(Context context, Handler handler) {
        return new LowGpsFeatureBase(context, handler);
    }

    protected Context mContext;
    protected Handler mHandler;

    protected LocationManager mLocationManager;
    protected SensorManager mSensorManager;

    /**
     * Volatile so that start state written on one thread, such as the handler's, is seen by
     * others.
     */
    protected volatile boolean mGpsStarted = false;
    protected volatile boolean mAccelerometerAndCompassStarted = false;

    protected LocationService mLocationService;

    /**
     * Leaves every field null, so a subclass using this constructor must set them itself.
     */
    protected LowGpsFeature() {
    }

    protected LowGpsFeature(Context context, Handler handler) {
        // System services and the LocationService use the application context, while mContext
        // keeps the context the caller passed in.
        final Context applicationContext = context.getApplicationContext();
        mLocationManager = (LocationManager) applicationContext.getSystemService(Context.LOCATION_SERVICE);
        mSensorManager = (SensorManager) applicationContext.getSystemService(Context.SENSOR_SERVICE);
        mLocationService = new LocationService(applicationContext, mLocationManager);
        mHandler = handler;
        mContext = context;
    }

    public LocationService getLocationService() {
        return mLocationService;
    }

    public abstract boolean open();

    public abstract boolean isEnabled();

    public abstract boolean gpsClearCache();

    public abstract void unregister();

    public abstract void close();

    public abstract boolean gpsUpdateCache();

    public abstract boolean hasLocationPermission();
}
