package com.brilabex.aura.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.resources.ResourceManager;

import java.util.List;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Runtime permission checks and the way to the app's permission screen in the system settings.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean checkPermission(Context context, String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void openPermissionScreen(Context context) {
        openPermissionScreen(context, false, null);
    }

    /**
     * Opens the app's details in the system settings, where permissions are granted; with
     * showToast the text tells the user what to switch on there.
     */
    public static void openPermissionScreen(Context context, boolean showToast, String toastText) {
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return;
        }
        if (showToast && toastText != null) {
            SToast.makeText(context, toastText, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @return the snackbar text and its action label after the location permission was denied;
     * with neverAskAgain the action leads to the settings
     */
    public static Pair<String, String> getLocationPermissionSnackBarTexts(boolean neverAskAgain, Context context) {
        if (neverAskAgain) {
            return new Pair<>(ResourceManager.getCoreString(context, R.string.anui_permissions_location_snackbar_text_dont_ask_again),
                    ResourceManager.getCoreString(context, R.string.anui_permissions_snackbar_action_settings));
        }
        return new Pair<>(ResourceManager.getCoreString(context, R.string.anui_permissions_location_snackbar_text),
                ResourceManager.getCoreString(context, R.string.anui_permissions_location_snackbar_action));
    }

    /**
     * Builds the snackbar on the view of the topmost screen of the fragment manager that has one,
     * else on the given view.
     *
     * @return null when there is no view to show it on
     */
    @Nullable
    public static Snackbar getSnackbar(FragmentManager fragmentManager, String text, int duration, View view) {
        View anchor = null;
        if (fragmentManager != null) {
            final List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null) {
                for (int i = fragments.size() - 1; i >= 0 && anchor == null; i--) {
                    final Fragment fragment = fragments.get(i);
                    if (fragment instanceof AbstractScreenFragment && fragment.isVisible()) {
                        anchor = ((AbstractScreenFragment) fragment).getSnackbarFriendlyView();
                    }
                }
            }
        }
        if (anchor == null) {
            anchor = view;
        }
        return anchor == null ? null : Snackbar.make(anchor, text, duration);
    }
}
