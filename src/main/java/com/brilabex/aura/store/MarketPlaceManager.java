package com.brilabex.aura.store;

/**
 * The engine's market place.
 */
public class MarketPlaceManager {

    /**
     * @return the variant of an A/B test the engine assigned to this user, null when it is not
     * in the test
     */
    public static native String nativeGetABTestVariant(String testName);
}
