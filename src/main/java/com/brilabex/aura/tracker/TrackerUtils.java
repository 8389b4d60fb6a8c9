package com.brilabex.aura.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StatFs;
import android.preference.PreferenceManager;

import com.brilabex.aura.BrilabexPreferences;
import com.brilabex.aura.analytics.providers.LicenceStateInfinarioProvider.LicenceState;
import com.brilabex.aura.license.LicenseInfo;

import cz.talriria.bor3.util.FileUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Facts the analytics events carry: disk space, connectivity, licence, installed maps.
 */
public final class TrackerUtils {

    public static final String LICENSE_PREMIUM = "premium";
    public static final String LICENSE_TRIAL = "trial";
    public static final String LICENSE_TRIAL_EXPIRED = "trial expired";
    public static final String LICENSE_FREE = "free";

    /** Default preference: the regions of the maps the user installed. */
    public static final String PREF_INSTALLED_MAPS = "installed_maps";

    private static final long BYTES_IN_MEGABYTE = 1024L * 1024L;
    private static final long DAY_MS = 24L * 60L * 60L * 1000L;

    private TrackerUtils() {
    }

    public static long bytesToMegabytes(long bytes) {
        return bytes / BYTES_IN_MEGABYTE;
    }

    /**
     * @return for example "150 MB"
     */
    public static String getSizeInMbString(long bytes) {
        return String.format(Locale.getDefault(), "%d MB", bytesToMegabytes(bytes));
    }

    /**
     * Size of the storage holding the map data (the app's files when there is no data directory).
     */
    @SuppressWarnings("deprecation")
    public static long getTotalDiskSpaceInMegabytes(Context context) {
        final StatFs stat = getDataStat(context);
        if (stat == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return bytesToMegabytes(stat.getTotalBytes());
        }
        return bytesToMegabytes((long) stat.getBlockCount() * (long) stat.getBlockSize());
    }

    /**
     * Space the app may still use on the storage holding the map data.
     */
    public static long getFreeDiskSpaceInMegabytes(Context context) {
        try {
            return bytesToMegabytes(FileUtil.getAvailableBytes(getDataPath(context)));
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * @return "wifi", "mobile", another network type in lower case, or "none" when offline
     */
    public static String getConnectivityType(Context context) {
        final ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return "none";
        }
        switch (network.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return network.getTypeName().toLowerCase(Locale.ENGLISH);
        }
    }

    /**
     * The engine's licence: premium, a running or ended trial (with the end of its last day), or
     * free (no premium and no trial).
     */
    public static LicenceState getLicenseState(Context context) {
        if (!LicenseInfo.nativeIsTrial()) {
            return new LicenceState(LICENSE_PREMIUM);
        }
        final int days = LicenseInfo.nativeGetTrialDays();
        final boolean expired = LicenseInfo.nativeIsTrialExpired();
        if (days == 0 && expired) {
            return new LicenceState(LICENSE_FREE);
        }
        final long expiration = startOfToday() + days * DAY_MS;
        return new LicenceState(expired ? LICENSE_TRIAL_EXPIRED : LICENSE_TRIAL, expiration);
    }

    /**
     * Remembers the region of a map the user installed ({@link #PREF_INSTALLED_MAPS}).
     */
    public static void addInstalledMapToPrefs(Context context, String region) {
        if (context == null || region == null) {
            return;
        }
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final Set<String> regions = new HashSet<>(preferences.getStringSet(PREF_INSTALLED_MAPS, new HashSet<String>()));
        if (regions.add(region)) {
            preferences.edit().putStringSet(PREF_INSTALLED_MAPS, regions).apply();
        }
    }

    private static StatFs getDataStat(Context context) {
        try {
            return new StatFs(getDataPath(context));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The map data directory, or the app's files when there is none. */
    private static String getDataPath(Context context) {
        final String path = BrilabexPreferences.getDataDirPath(context);
        if (path == null || !new File(path).exists()) {
            return context.getFilesDir().getAbsolutePath();
        }
        return path;
    }

    private static long startOfToday() {
        final long now = System.currentTimeMillis();
        return now - now % DAY_MS;
    }
}
