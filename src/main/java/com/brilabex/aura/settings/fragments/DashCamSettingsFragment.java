/*
 * Adds runtime permission handling to the dash cam preferences. Turning on sound recording
 * requests RECORD_AUDIO directly. Turning on autostart, when CAMERA or WRITE_EXTERNAL_STORAGE is
 * missing, first shows an explanatory dialog and requests both permissions on OK. In
 * onRequestPermissionsResult a denial unchecks the preference, and if the system will no longer
 * prompt, a snackbar offers a shortcut to the app's permission screen.
 */
package com.brilabex.aura.settings.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.utils.PermissionUtils;

import cz.talriria.bor3.offlinemaps.R;

public class DashCamSettingsFragment extends SettingsFragment {
    /**
     * The request codes tell the two flows apart in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE_DASHCAM_AUTO_START = 78;
    private static final int PERMISSION_REQUEST_CODE_RECORD_AUDIO = 79;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Prompts only when the preference has just become true and the permission is missing;
        // switching it off never prompts.
        if (key.equals(getString(R.string.settings_blackbox_record_sound)) && preferences.getBoolean(key, false)
                && !PermissionUtils.checkPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE_RECORD_AUDIO);
        }
        if (key.equals(getString(R.string.settings_blackbox_autostart)) && preferences.getBoolean(key, false)) {
            final Context ctx = getContext();
            if (!PermissionUtils.checkPermission(ctx, Manifest.permission.CAMERA)
                    || !PermissionUtils.checkPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                CustomDialogFragment dialog = new CustomDialogFragment.Builder(ctx)
                        .body(R.string.anui_permissions_dashcam_autostart_dialog_text)
                        .positiveButton(R.string.anui_button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The order here, CAMERA then WRITE_EXTERNAL_STORAGE, is what the
                                // result handler assumes at indices 0 and 1.
                                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        PERMISSION_REQUEST_CODE_DASHCAM_AUTO_START);
                            }
                        })
                        .build();
                dialog.showAllowingStateLoss("dash_cam_auto_start_permission_dialog");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        final Context ctx = getContext();
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_DASHCAM_AUTO_START:
                // Android delivers empty result arrays when the request is interrupted, so the
                // length check skips that case and leaves the preference untouched.
                if (grantResults.length >= 2) {
                    boolean hasCameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            permissions[0].equals(Manifest.permission.CAMERA);
                    boolean hasWriteExternalStoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                            permissions[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (!hasCameraPermission || !hasWriteExternalStoragePermission) {
                        ((CheckBoxPreference) findPreferenceByKey(R.string.settings_blackbox_autostart)).setChecked(false);

                        // After a denial, shouldShowRequestPermissionRationale returning false
                        // means the user chose not to be asked again. For example, if camera is
                        // denied that way and storage is granted, only cameraDoNotAskAgain is
                        // true, and the camera snackbar is shown.
                        boolean cameraDoNotAskAgain = !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) && !hasCameraPermission;
                        boolean writeExternalStorageDoNotAskAgain = !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !hasWriteExternalStoragePermission;
                        // The combined case is checked first, and each break ensures at most one
                        // snackbar appears.
                        if (cameraDoNotAskAgain && writeExternalStorageDoNotAskAgain) {
                            showCameraOrStoragePermissionSnackBarWithAction(ctx, R.string.anui_camera_and_storage);
                            break;
                        }

                        if (cameraDoNotAskAgain) {
                            showCameraOrStoragePermissionSnackBarWithAction(ctx, R.string.anui_camera);
                            break;
                        }

                        if (writeExternalStorageDoNotAskAgain) {
                            showCameraOrStoragePermissionSnackBarWithAction(ctx, R.string.anui_storage);
                        }
                    }
                }
                break;
            case PERMISSION_REQUEST_CODE_RECORD_AUDIO:
                if (grantResults.length >= 1) {
                    boolean hasPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.RECORD_AUDIO);
                    if (!hasPermission) {
                        ((CheckBoxPreference) findPreferenceByKey(R.string.settings_blackbox_record_sound)).setChecked(false);
                        // The same rationale check as above: false after a denial means the system
                        // will not prompt again, so only the settings shortcut remains.
                        boolean doNotAskAgain = !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
                        if (doNotAskAgain) {
                            showPermissionSnackBarWithAction(ctx, ResourceManager.getCoreString(ctx, R.string.anui_permissions_sound_snackbar_text_dont_ask_again));
                        }
                    }
                }
                break;
        }
    }

    /**
     * The template string gets the named resource text (camera, storage, or both) filled into its
     * format placeholder.
     */
    private void showCameraOrStoragePermissionSnackBarWithAction(final Context ctx, final int appendTextResourceId) {
        String text = String.format(ResourceManager.getCoreString(ctx, R.string.anui_permissions_dashcam_autostart_snackbar_text_dont_ask_again),
                ResourceManager.getCoreString(ctx, appendTextResourceId));
        showPermissionSnackBarWithAction(ctx, text);
    }

    /**
     * Anchored on getRootView(). The action opens the app's permission screen via PermissionUtils
     * and is drawn in a highlight colour.
     */
    private void showPermissionSnackBarWithAction(final Context ctx, final String text) {
        Snackbar.make(getRootView(), text, Snackbar.LENGTH_LONG)
                .setAction(ResourceManager.getCoreString(ctx, R.string.anui_permissions_snackbar_action_settings), new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        PermissionUtils.openPermissionScreen(ctx);
                    }
                })
                .setActionTextColor(UiUtils.getColor(ctx, R.color.screamin_green))
                .show();
    }
}
