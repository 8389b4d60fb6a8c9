/*
 * Prompts the user to turn on GPS: the first time with the Google Play services location-settings
 * dialog, and afterwards with a snackbar whose action runs that same dialog path again.
 * showNoGPSComponent picks between the two using a flag that is loaded from default shared
 * preferences in the constructor and saved once the Play services client is first built. The
 * dialog path reports straight to the caller's callback when location permission is missing or GPS
 * is already on. Otherwise it connects a GoogleApiClient, checks high-accuracy location settings
 * and lets the activity wrapper receive the resolution result. When Play services is unavailable
 * or the connection fails, it falls back to a plain dialog that opens the system location
 * settings.
 */
package com.brilabex.aura.feature.gps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.brilabex.aura.BrilabexActivityWrapper;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;

import cz.talriria.bor3.offlinemaps.R;

public class LocationHelper {
    private final Context mContext;
    /**
     * Persisted flag that is false until the Play services client is first built; once true, every
     * later showNoGPSComponent call goes to the snackbar instead.
     */
    private boolean mWasNoGPSDialogAlreadyShown;
    /**
     * Created lazily on the first dialog attempt and then kept. Reconnecting reuses the listeners
     * built on that first call, including the callback captured then.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Most recent snackbar; null until the snackbar path has run once.
     */
    private Snackbar mNoGpsSnackbar;

    public LocationHelper(Context context) {
        mContext = context;
        // Defaults to false on a fresh install, so the first request shows the dialog.
        mWasNoGPSDialogAlreadyShown = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_was_no_gps_dialog_already_shown", false);
    }

    public void showNoGPSComponent(View view, GoogleApiClientCallback googleApiClientCallback) {
        // A false isForNavigation gives a LENGTH_LONG snackbar rather than an indefinite one.
        showNoGPSComponent(view, false, googleApiClientCallback);
    }

    public void showNoGPSComponent(View view, final boolean isForNavigation, final GoogleApiClientCallback googleApiClientCallback) {
        if (!mWasNoGPSDialogAlreadyShown) {
            showNoGPSDialog(googleApiClientCallback);
        } else {
            showNoGPSSnackbar(view, isForNavigation, googleApiClientCallback);
        }
    }

    public void dismissNoGPSComponent() {
        // The null check covers calls made before any snackbar was created.
        if (mNoGpsSnackbar != null && mNoGpsSnackbar.isShown()) {
            mNoGpsSnackbar.dismiss();
        }
    }

    private void showNoGPSDialog(final GoogleApiClientCallback googleApiClientCallback) {
        // Permission and GPS state are checked before Play services is touched: missing permission
        // reports false and GPS already on reports true, with no UI shown in either case.
        if (!BrilabexHelper.hasLocationPermission()){
            if (googleApiClientCallback != null) {
                googleApiClientCallback.isGPSEnabled(false);
            }
        } else if (BrilabexHelper.isGPSEnabled()) {
            if (googleApiClientCallback != null) {
                googleApiClientCallback.isGPSEnabled(true);
            }
        } else {
            // Only an activity wrapper can start the resolution and receive its result; with any
            // other context, nothing is shown and the callback is not called.
            if (mContext instanceof BrilabexActivityWrapper) {
                GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                final int connectionStatusCode = googleApiAvailability.isGooglePlayServicesAvailable(mContext);
                // Any status other than SUCCESS, such as Play services missing or out of date,
                // goes to the plain settings dialog.
                if (connectionStatusCode != ConnectionResult.SUCCESS) {
                    showOldGpsDialog();
                } else {
                    if (mGoogleApiClient != null) {
                        // Disconnecting first makes connect() fire onConnected again, so each call
                        // runs a fresh settings check.
                        if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) {
                            mGoogleApiClient.disconnect();
                        }
                        mGoogleApiClient.connect();
                    } else {
                        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                                .addApi(LocationServices.API)
                                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                                    @Override
                                    public void onConnected(Bundle bundle) {
                                        LocationRequest locationRequest = LocationRequest.create();
                                        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                                        // setAlwaysShow(true) asks Play services to present its
                                        // enable-location dialog for this high-accuracy request.
                                        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().setAlwaysShow(true).addLocationRequest(locationRequest);
                                        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
                                        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                                            @Override
                                            public void onResult(LocationSettingsResult result) {
                                                final Status status = result.getStatus();
                                                // Only RESOLUTION_REQUIRED is acted on; any other
                                                // status falls through to the disconnect without
                                                // calling the callback.
                                                switch (status.getStatusCode()) {
                                                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                                        try {
                                                            BrilabexActivityWrapper brilabexActivityWrapper = (BrilabexActivityWrapper) mContext;
                                                            // The callback is handed to the activity before the
                                                            // resolution starts, because the outcome arrives in
                                                            // the activity's result handling under request code
                                                            // REQUEST_CHECK_LOCATION_SETTINGS.
                                                            brilabexActivityWrapper.registerGoogleApiClientCallback(googleApiClientCallback);
                                                            status.startResolutionForResult(brilabexActivityWrapper, BrilabexActivityWrapper.REQUEST_CHECK_LOCATION_SETTINGS);
                                                        } catch (IntentSender.SendIntentException e) {
                                                            // Ignore the error.
                                                        }
                                                        break;
                                                }
                                                // The client is released after every settings
                                                // result, and a later dialog attempt reconnects the
                                                // same instance.
                                                mGoogleApiClient.disconnect();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onConnectionSuspended(int i) {
                                        //Not needed
                                    }
                                })
                                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                                    @Override
                                    public void onConnectionFailed(ConnectionResult connectionResult) {
                                        // A failed connection falls back to the plain dialog, just
                                        // as an unavailable Play services does.
                                        showOldGpsDialog();
                                    }
                                })
                                .build();
                        mGoogleApiClient.connect();
                        // The flag is set as soon as the connection starts, before the settings
                        // check finishes, so it stays true even if that check later fails.
                        mWasNoGPSDialogAlreadyShown = true;
                        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("pref_was_no_gps_dialog_already_shown", mWasNoGPSDialogAlreadyShown).apply();
                    }
                }
            }
        }

    }

    private void showOldGpsDialog() {
        new CustomDialogFragment.Builder(mContext)
                .title(R.string.title_gps_warning)
                .body(R.string.message_gps_warning)
                .negativeButton(R.string.button_cancel, null)
                .positiveButton(R.string.button_settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the user to the system location settings; no callback result is
                        // reported from this path.
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .build()
                .showAllowingStateLoss("dialog_gps");
    }

    private void showNoGPSSnackbar(View view, final boolean isForNavigation, final GoogleApiClientCallback googleApiClientCallback) {
        // During navigation the snackbar stays until dismissed; otherwise it uses LENGTH_LONG.
        mNoGpsSnackbar = Snackbar.make(view, ResourceManager.getCoreString(mContext, R.string.anui_permissions_location_snackbar_text_enable_gps), isForNavigation ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
        mNoGpsSnackbar.setActionTextColor(UiUtils.getColor(view.getContext(), R.color.screamin_green))
                .setAction(ResourceManager.getCoreString(mContext, R.string.anui_permissions_location_snackbar_action_enable_gps), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action reruns the full dialog path, so permission and GPS state are
                        // checked again at tap time.
                        showNoGPSDialog(googleApiClientCallback);
                    }
                }).show();
    }

    public interface GoogleApiClientCallback {
        /**
         * Called with false when location permission is missing and true when GPS is already on;
         * the same callback is also handed to the activity wrapper before a resolution starts.
         */
        void isGPSEnabled(boolean isEnabled);
    }
}
