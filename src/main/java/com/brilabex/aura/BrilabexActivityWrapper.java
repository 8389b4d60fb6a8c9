package com.brilabex.aura;

import android.content.Intent;
import android.os.Bundle;

import com.brilabex.aura.feature.gps.LocationHelper;

import cz.talriria.bor3.BorActivity;

/**
 * The engine's activity with the app's part: it makes itself the app's activity, drives the device
 * features through its life cycle and takes the answer of the location-settings dialog.
 */
public class BrilabexActivityWrapper extends BorActivity {

    /** Request code of the dialog that asks to switch on the location (GPS). */
    public static final int REQUEST_CHECK_LOCATION_SETTINGS = 4321;

    private LocationHelper.GoogleApiClientCallback mGoogleApiClientCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrilabexMain.getInstance().onActivityCreated(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        BrilabexMain.getInstance().onActivityStarted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BrilabexMain.getInstance().onActivityResumed();
    }

    @Override
    protected void onPause() {
        BrilabexMain.getInstance().onActivityPaused();
        super.onPause();
    }

    @Override
    protected void onStop() {
        BrilabexMain.getInstance().onActivityStopped();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        BrilabexMain.getInstance().onActivityDestroyed(this);
        mGoogleApiClientCallback = null;
        super.onDestroy();
    }

    /**
     * The callback learns, once, whether the user switched the location on in the dialog that is
     * started for {@link #REQUEST_CHECK_LOCATION_SETTINGS}.
     */
    public void registerGoogleApiClientCallback(LocationHelper.GoogleApiClientCallback callback) {
        mGoogleApiClientCallback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHECK_LOCATION_SETTINGS) {
            final LocationHelper.GoogleApiClientCallback callback = mGoogleApiClientCallback;
            mGoogleApiClientCallback = null;
            if (callback != null) {
                callback.isGPSEnabled(resultCode == RESULT_OK);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
