package com.brilabex.aura;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brilabex.aura.feature.gps.LowGpsFeature;

import java.lang.ref.WeakReference;

import cz.talriria.bor3.BorApplication;

/**
 * The app around the engine: the activity on screen and the device features (location and
 * sensors) that follow its life cycle.
 */
public class BrilabexMain {

    private static BrilabexMain sInstance;
    private static WeakReference<Activity> sActivity = new WeakReference<>(null);

    private final Features mFeatures = new Features();

    private BrilabexMain() {
    }

    public static synchronized BrilabexMain getInstance() {
        if (sInstance == null) {
            sInstance = new BrilabexMain();
        }
        return sInstance;
    }

    /**
     * @return the app's activity while it exists, else null
     */
    public static Activity getActivity() {
        return sActivity.get();
    }

    public Features getFeature() {
        return mFeatures;
    }

    /**
     * Tells the engine whether location fixes are coming.
     */
    public native void OnGpsStatus(boolean enabled);

    void onActivityCreated(Activity activity) {
        sActivity = new WeakReference<>(activity);
        mFeatures.getGpsFeature().onCreate();
    }

    void onActivityStarted() {
        mFeatures.getGpsFeature().onStart();
    }

    void onActivityResumed() {
        mFeatures.getGpsFeature().onResume();
    }

    void onActivityPaused() {
        mFeatures.getGpsFeature().onPause();
    }

    void onActivityStopped() {
        mFeatures.getGpsFeature().onStop();
    }

    void onActivityDestroyed(Activity activity) {
        mFeatures.destroy();
        if (sActivity.get() == activity) {
            sActivity = new WeakReference<>(null);
        }
    }

    /**
     * The device features; each is made when first asked for and lives until the activity is
     * destroyed.
     */
    public static class Features {

        private LowGpsFeature mGpsFeature;

        public synchronized LowGpsFeature getGpsFeature() {
            if (mGpsFeature == null) {
                final Activity activity = getActivity();
                final Context context = activity != null ? activity : BorApplication.getInstance();
                mGpsFeature = LowGpsFeature.createInstance(context, new Handler(Looper.getMainLooper()));
            }
            return mGpsFeature;
        }

        synchronized void destroy() {
            if (mGpsFeature != null) {
                mGpsFeature.onDestroy();
                mGpsFeature = null;
            }
        }
    }
}
