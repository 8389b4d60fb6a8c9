package com.brilabex.aura.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.brilabex.aura.BrilabexPreferences;
import com.brilabex.aura.resources.ResourceManager;

/**
 * App facts: version, device id, map data directory, texts.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * @return the version code of the installed package, 0 if unknown
     */
    public static int getAppVersion(Context context) {
        final PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * @return the version name of the installed package, null if unknown
     */
    public static String getAppVersionName(Context context) {
        final PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    /**
     * @return the id of this device for this app (Android id), shown as the device code
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @return the path of the map data directory, null if none is known
     */
    public static String getDataDirPath(Context context) {
        return BrilabexPreferences.getDataDirPath(context);
    }

    /**
     * @return the text of a string resource in the engine's language
     */
    public static String getBrilabexString(Context context, int resId) {
        return ResourceManager.getCoreString(context, resId);
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
