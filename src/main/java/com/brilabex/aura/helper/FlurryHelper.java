package com.brilabex.aura.helper;

import com.brilabex.aura.network.ConnectionManager;
import com.brilabex.aura.settings.data.SettingsManager;

import java.util.Map;

/**
 * Parameters every analytics event carries.
 */
public final class FlurryHelper {

    private FlurryHelper() {
    }

    /**
     * Adds the app language and whether the engine is online; keys already present are kept.
     */
    public static void addDefaultParams(Map<String, Object> params) {
        if (!params.containsKey("language")) {
            params.put("language", SettingsManager.nativeGetSelectedLanguageIso());
        }
        if (!params.containsKey("online")) {
            params.put("online", ConnectionManager.nativeIsConnected());
        }
    }
}
