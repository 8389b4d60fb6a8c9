package com.brilabex.aura.license;

import com.brilabex.aura.helper.ObjectHandler;

/**
 * The engine's licence. A user without the premium licence is on the trial licence: while its
 * trial period runs the premium features are open, afterwards (or with no trial at all) they are
 * locked.
 */
public class LicenseInfo {

    /**
     * @return true without the premium licence
     */
    public static native boolean nativeIsTrial();

    /**
     * @return true when the premium features are locked: no premium licence and no running trial
     */
    public static native boolean nativeIsTrialExpired();

    /**
     * @return days left of a running trial (&gt; 0), days since the trial ended (&lt; 0), or 0 with
     * the premium licence or when no trial was ever started
     */
    public static native int nativeGetTrialDays();

    public static native boolean nativeHasTrafficLicense();

    public static native boolean nativeHasSpeedcamLicense();

    public static native boolean nativeHasLocationShareLicense();

    public static native boolean nativeHasFuelPricesLicense();

    public static native boolean nativeIsBlackBoxAllowed();

    /**
     * @return true for the product with OpenStreetMap maps
     */
    public static native boolean nativeHasOsmProduct();

    /**
     * The trial days ({@link #nativeGetTrialDays()}) asked on the engine's thread; the listener
     * gets them when they are known.
     */
    public static void nativeGetTrialDaysAsync(ObjectHandler.ResultListener<Integer> listener) {
        final ObjectHandler<Integer> handler = new ObjectHandler<>(new ObjectHandler.Callback<Integer>() {
            @Override
            public Integer getMethod() {
                return nativeGetTrialDays();
            }
        });
        handler.execute(listener);
    }

    /**
     * {@link #nativeIsTrial()} asked on the engine's thread; read the answer with get(default).
     */
    public static ObjectHandler<Boolean> nativeIsTrialAsync() {
        final ObjectHandler<Boolean> handler = new ObjectHandler<>(new ObjectHandler.Callback<Boolean>() {
            @Override
            public Boolean getMethod() {
                return nativeIsTrial();
            }
        });
        handler.execute();
        return handler;
    }
}
