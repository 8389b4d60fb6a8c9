/*
 * Reports whether each named app feature is switched on, with one enum constant per feature and an
 * annotation giving each constant an enabled flag. isActive first uses a value set at runtime
 * through setOverrideValue; if none is set, it asks FeatureManager about the constant. If that
 * lookup throws NoSuchFieldException, the failure is logged and the feature counts as off.
 */
package com.brilabex.aura.features;

import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.utils.features.Feature;
import com.brilabex.utils.features.FeatureManager;

public enum BrilabexFeatures implements Feature {

    /**
     * Without an override, FeatureManager.isFeatureActive receives the constant itself, so this
     * flag is what a constant carries into that lookup.
     */
    @com.brilabex.utils.features.annotation.Feature(enabled = true)
    FEATURE_NEW_ONLINE_MANAGE_MAPS,
    @com.brilabex.utils.features.annotation.Feature(enabled = false)
    FEATURE_ADVANCED_ROUTE_OVERVIEW,
    @com.brilabex.utils.features.annotation.Feature(enabled = true)
    FEATURE_ROUTE_NOTIFICATION_AND_VOICE_GUIDANCE,
    @com.brilabex.utils.features.annotation.Feature(enabled = false)
    FEATURE_SIMPLE_LANE_ASSIST,
    @com.brilabex.utils.features.annotation.Feature(enabled = false)
    FEATURE_ENGAGEMENT_BOOSTER,
    @com.brilabex.utils.features.annotation.Feature(enabled = false)
    FEATURE_FRW_ANIMATION_ARGB_4444_BITMAP_FORMAT,
    @com.brilabex.utils.features.annotation.Feature(enabled = false)
    FEATURE_NIGHTLY_STATISTICS_TO_BRILABEX_SERVER,
    @com.brilabex.utils.features.annotation.Feature(enabled = true)
    FEATURE_FULL_TEXT_SEARCH,
    @com.brilabex.utils.features.annotation.Feature(enabled = false)
    FEATURE_DEMO_IN_SEARCH,
    @com.brilabex.utils.features.annotation.Feature(enabled = false)
    FEATURE_DEMO_IN_NAVI,
    @com.brilabex.utils.features.annotation.Feature(enabled = true)
    FEATURE_FULL_TEXT_SEARCH_VOICE_RECOGNITION,
    @com.brilabex.utils.features.annotation.Feature(enabled = true)
    FEATURE_SHOW_MAPSELS_ON_MAP,
    @com.brilabex.utils.features.annotation.Feature(enabled = false)
    FEATURE_FULL_TEXT_SEARCH_RESULT_PROTOTYPE,
    @com.brilabex.utils.features.annotation.Feature(enabled = false)
    FEATURE_CAMERA_API_2,
    @com.brilabex.utils.features.annotation.Feature(enabled = false)
    FEATURE_FIX_OLD_SETTINGS,
    @com.brilabex.utils.features.annotation.Feature(enabled = false)
    FEATURE_SPEEDUP,
    @com.brilabex.utils.features.annotation.Feature(enabled = true)
    FEATURE_SMART_BLUETOOTH,
    @com.brilabex.utils.features.annotation.Feature(enabled = false)
    FEATURE_BOTTOMSHEET_MAP_BUBBLES,
    @com.brilabex.utils.features.annotation.Feature(enabled = true)
    FEATURE_HIDE_MONETIZATION_IN_TRIAL,
    @com.brilabex.utils.features.annotation.Feature(enabled = false)
    FEATURE_STORE_CACHE,
    @com.brilabex.utils.features.annotation.Feature(enabled = false)
    FEATURE_TRAFFIC_NOTIFICATIONS;

    /**
     * Null means no override is set. Enum constants are single instances, so a value stored here
     * applies to every caller for the rest of the process, and no shown method sets it back to
     * null.
     */
    private Boolean override = null;

    private void override(boolean overrideValue) {
        override = overrideValue;
    }

    public final boolean isActive() {
        try {
            // Example: after FEATURE_SPEEDUP.setOverrideValue(true), this returns true without
            // asking FeatureManager. The null check comes first, so unboxing override cannot fail.
            return override != null ? override : FeatureManager.isFeatureActive(this);
        } catch (NoSuchFieldException e) {
            // The log entry names the constant. The method then falls through to false instead of
            // passing the exception to the caller.
            CrashlyticsHelper.logException("BrilabexFeaturesToggle", name() + " toggle failed", e);
        }
        return false;
    }

    /**
     * The value stays in effect until another call replaces it.
     */
    public final void setOverrideValue(boolean value) {
        override(value);
    }
}
