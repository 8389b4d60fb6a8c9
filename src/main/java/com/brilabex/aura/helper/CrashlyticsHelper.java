package com.brilabex.aura.helper;

import cz.talriria.bor3.Log;

/**
 * Reports of unexpected states and caught exceptions. There is no crash-reporting service: every
 * report goes to the app's log (Android log and the log writers of {@link Log}).
 */
public final class CrashlyticsHelper {

    private CrashlyticsHelper() {
    }

    public static void logException(String tag, String message, Throwable throwable) {
        logException(tag, message, throwable, false);
    }

    /**
     * @param fatal whether the state ends what the app was doing; a non-fatal one is reported as a
     *              warning
     */
    public static void logException(String tag, String message, Throwable throwable, boolean fatal) {
        if (fatal) {
            new Log(tag).e(message, throwable);
        } else {
            new Log(tag).w(message, throwable);
        }
    }

    public static void logError(String tag, String message) {
        new Log(tag).e(message);
    }

    public static void logWarning(String tag, String message) {
        new Log(tag).w(message);
    }

    public static void logInfo(String tag, String message) {
        new Log(tag).i(message);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }
}
