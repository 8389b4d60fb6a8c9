package com.brilabex.aura.settings.data;

import android.content.Context;

import com.brilabex.aura.helper.PackageHelper;

/**
 * The engine's settings and the state of its first run.
 */
public class SettingsManager {

    /**
     * Settings kept by the engine; each is on (1) or off (0).
     */
    public enum ESettingsType {
        /** spoken route instructions */
        eVoiceInstr,
        /** the name of the current street on the map */
        eStreets,
        /** navigation keeps running while the app is in the background */
        eBatteryBack
    }

    public static native int nativeGetSettings(ESettingsType type);

    public static native void nativeSetSettings(ESettingsType type, boolean value);

    public static native boolean nativeIsMuted();

    /** Mutes all sounds, or unmutes them. */
    public static native void nativeChangeMute();

    /** @return ISO code of the app language, null if none is chosen */
    public static native String nativeGetSelectedLanguageIso();

    /** @return ISO code of the language of the voice guidance, null if none */
    public static native String nativeGetIsoByLanguageFile();

    public static native boolean nativeIsDebugEnabled();

    public static native AboutEntry nativeGetAboutInfo();

    /** Asks for new speed cameras; the result arrives as speed-camera events. */
    public static native void nativeUpdateSpeedCams();

    /** @return how many installed maps have an update */
    public static native int nativeGetUpdateNumber();

    /** @return [0]: the first-run wizard is still to be shown */
    public static native boolean[] nativeShowFirstRunWizard();

    public static native void nativeSetFirstRun(boolean firstRun);

    /** Starts the engine's online services (traffic, store, account). */
    public static native void nativeStartOnlineServices();

    /** @return true once the online client has initialized */
    public static native boolean nativeIsInitClientDone();

    /** @return true when the licence lets the map be shown */
    public static native boolean nativeCanShowMap();

    /** Makes the engine read its licence again. */
    public static native void nativeCheckLicence();

    /** Writes the settings to the engine's storage. */
    public static native void nativeFlushSettings();

    /** The user's e-mail address for the engine's newsletter. */
    public static native void nativeSetUserMail(String email);

    /** @return the address of the online help, null if there is none */
    public static native String nativeGetHelpUrl();

    /**
     * Opens the app's page in the store, where the user can rate it.
     */
    public static void rateApp(Context context) {
        final String packageName = context.getPackageName();
        if (!PackageHelper.startView(context, "market://details?id=" + packageName)) {
            PackageHelper.startView(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /**
     * Opens the engine's online help in a browser.
     */
    public static void help(Context context) {
        final String url = nativeGetHelpUrl();
        if (url != null && url.length() > 0) {
            PackageHelper.startView(context, url);
        }
    }
}
