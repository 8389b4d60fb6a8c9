/*
 * A base fragment that handles the result of location permission requests with codes 70 to 74. If
 * permission is granted, it opens the GPS feature and dismisses any snackbar left from an earlier
 * denial. If permission is denied, it calls a hook for subclasses and then shows a snackbar. That
 * snackbar's action either opens the permission screen (when the user chose never ask again) or
 * calls a second subclass hook.
 */
package com.brilabex.aura.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.util.Pair;
import android.view.View;

import com.brilabex.aura.BrilabexMain;
import com.brilabex.aura.utils.PermissionUtils;

import cz.talriria.bor3.offlinemaps.R;

public abstract class AbstractScreenFragment extends AbstractFragment {

    protected static final long MAGIC_ON_RESUME_CONSTANT = 700l;
    /**
     * Holds the snackbar from the latest denial so a later grant can dismiss it. Each denial
     * replaces it.
     */
    private Snackbar mPermissionSnackbar;
    public View getSnackbarFriendlyView() {
        return getView();
    }

    /**
     * Subclasses that override this should call super, or GPS will not be opened and the snackbar
     * will not be dismissed.
     */
    public void onLocationPermissionResultGranted(int requestId) {
        BrilabexMain.getInstance().getFeature().getGpsFeature().open();

        if (mPermissionSnackbar != null) {
            mPermissionSnackbar.dismiss();
        }
    }

    public void onLocationPermissionResultDenied(int requestId) {

    }

    public void onLocationPermissionSnackbarClick(int requestId) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:{
                // An empty grantResults array counts as a denial, and only the first result is
                // checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onLocationPermissionResultGranted(requestCode);
                } else {
                    onLocationPermissionResultDenied(requestCode);
                    // After a denial, a false result here is taken to mean the user chose never
                    // ask again.
                    final boolean neverAskAgain = !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                    Pair<String, String> texts = PermissionUtils.getLocationPermissionSnackBarTexts(neverAskAgain, getContext());
                    int duration = Snackbar.LENGTH_LONG;
                    // Code 74 keeps the snackbar on screen until it is dismissed; codes 70 to 73
                    // show it for the long duration.
                    if (requestCode == 74)
                        duration = Snackbar.LENGTH_INDEFINITE;
                    mPermissionSnackbar = PermissionUtils.getSnackbar(getFragmentManager(), texts.first, duration, getView());
                    // getSnackbar may return null, and in that case no snackbar is shown.
                    if (mPermissionSnackbar != null) {
                        mPermissionSnackbar.setAction(texts.second, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (neverAskAgain) {
                                    PermissionUtils.openPermissionScreen(getContext(), true, getResources().getString(R.string.fine_location_permission_info));
                                } else {
                                    onLocationPermissionSnackbarClick(requestCode);
                                }
                            }
                        }).show();
                    }
                }
            }
            // Any other request code gets only the super call.
            break;
        }
    }
}
