/*
 * Implements the logger interface with methods that do nothing, which getInstance uses when it has
 * no context. Creating one reports an IllegalStateException through
 * CrashlyticsHelper.logException.
 */
package com.brilabex.aura.analytics;

import android.content.Context;

import com.brilabex.aura.analytics.dataclass.AbTest;
import com.brilabex.aura.helper.CrashlyticsHelper;

class EmptyInfinarioAnalyticsLogger implements InfinarioLoggerInterface{

    EmptyInfinarioAnalyticsLogger() {
        CrashlyticsHelper.logException(InfinarioAnalyticsLogger.class.getName(),"InfinarioAnalyticsLogger getInstance: invalid context!", new IllegalStateException());
    }

    @Override
    public void initAppProperties(Context context) {}

    @Override
    public void updateAppLanguage() {}

    @Override
    public void updateAppProperties(Context context) {}

    @Override
    public void updateFrwCountryDetection(Context context) {}

    @Override
    public void updateEmail(Context context, String eMail) {}

    @Override
    public void updateAbTest(Context context, AbTest abTest) {}

    @Override
    public void updateOfflineMapsFolder(Context context, boolean hasFolder) {}

    @Override
    public void identify() {}

    @Override
    public void startSession(Context context) {}

    @Override
    public void endSession() {}

    @Override
    public void track(String event, InfinarioAnalyticsLogger.AttributeProvider provider) {}

    @Override
    public void destroy() {}
    
    @Override
    public boolean isValid() {
        // Returning false makes getInstance discard this object on its next call: a non-null
        // context there builds a real logger, and a null one builds and reports a fresh empty one.
        return false;
    }
}
