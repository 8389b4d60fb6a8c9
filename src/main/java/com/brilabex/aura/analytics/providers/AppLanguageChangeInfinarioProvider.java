package com.brilabex.aura.analytics.providers;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;

import java.util.Map;

/**
 * The app language before and after the user changed it.
 */
public class AppLanguageChangeInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

    private final String mOldLanguage;
    private final String mNewLanguage;

    public AppLanguageChangeInfinarioProvider(String oldLanguage, String newLanguage) {
        mOldLanguage = oldLanguage;
        mNewLanguage = newLanguage;
    }

    @Override
    public void fillAttributes(Map<String, Object> attributes) {
        attributes.put("old language", mOldLanguage);
        attributes.put("new language", mNewLanguage);
    }
}
