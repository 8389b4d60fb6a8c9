package com.brilabex.aura.views.helper;

/**
 * The engine's window manager: the auto-close timer of the map screens (its ticks arrive through
 * WndEventsReceiver.onAutoClose), engine toasts, the map selection and the log parameters.
 */
public class WndManager {

    /** True when the auto-close countdown should be shown to the user at this tick. */
    public static boolean shouldShowCountdown(Integer tick) {
        return tick != null && tick > 0 && tick <= nativeGetUserVisibleAutoCloseThreshold();
    }

    /** Ticks left from which the countdown is shown to the user. */
    public static native int nativeGetUserVisibleAutoCloseThreshold();

    /** Starts the auto-close countdown again (user interaction). */
    public static native void nativeResetAutoCloseTimer();

    /** Lets the engine show its toasts, or keeps them back. */
    public static native void nativeCanShowToast(boolean canShow);

    /** Removes the selection (pin and bubble) from the map. */
    public static native void nativeClearMapSelection();

    /** The engine's parameters attached to a search log record. */
    public static native String nativeGetLogParams();
}
