package com.brilabex.aura.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;

import com.brilabex.aura.events.core.InitCoreListener;
import com.brilabex.aura.utils.PermissionUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import cz.talriria.bor3.BorApplication;

/**
 * App-wide state the screens ask about: the engine's search, location access, the end of the
 * engine's initialization; and launcher shortcuts.
 */
public final class BrilabexHelper {

    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    private static final CopyOnWriteArrayList<InitCoreListener> sInitCoreListeners = new CopyOnWriteArrayList<>();
    private static volatile boolean sInitCoreDone;

    private BrilabexHelper() {
    }

    /**
     * @return true when the installed maps support the full-text search
     */
    public static boolean isFTSAvailable() {
        return nativeIsFTSAvailable();
    }

    public static native boolean nativeIsFTSAvailable();

    public static boolean isGPSEnabled() {
        final LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean hasLocationPermission() {
        return PermissionUtils.checkPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The listener is told once the engine has initialized its core, at once if it already has.
     */
    public static void registerInitCoreListener(InitCoreListener listener) {
        if (listener != null && sInitCoreListeners.addIfAbsent(listener) && sInitCoreDone) {
            listener.onInitCoreDone();
        }
    }

    public static void unregisterInitCoreListener(InitCoreListener listener) {
        sInitCoreListeners.remove(listener);
    }

    /**
     * Called by the engine, on its thread, when its core is initialized: from then on the engine's
     * events reach their listeners (those that came earlier are delivered now).
     */
    public static void onInitCoreDone() {
        sInitCoreDone = true;
        NativeMethodsHelper.setCoreReady();
        for (InitCoreListener listener : sInitCoreListeners) {
            listener.onInitCoreDone();
        }
    }

    /**
     * Puts a shortcut on the launcher that opens the uri (a place to navigate to) in the app.
     */
    public static void createShortcut(String name, String uri, int iconRes) {
        final Context context = getContext();
        final Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        shortcutIntent.setPackage(context.getPackageName());
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                final ShortcutInfo shortcut = new ShortcutInfo.Builder(context, uri)
                        .setShortLabel(name)
                        .setIcon(Icon.createWithResource(context, iconRes))
                        .setIntent(shortcutIntent)
                        .build();
                shortcutManager.requestPinShortcut(shortcut, null);
            }
        } else {
            final Intent install = new Intent(ACTION_INSTALL_SHORTCUT);
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconRes));
            install.putExtra("duplicate", false);
            context.sendBroadcast(install);
        }
    }

    private static Context getContext() {
        return BorApplication.getInstance();
    }
}
