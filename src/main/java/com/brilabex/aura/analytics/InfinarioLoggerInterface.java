/*
 * Declares the analytics operations the app calls. InfinarioAnalyticsLogger sends them to the SDK
 * and EmptyInfinarioAnalyticsLogger ignores them. getInstance asks isValid whether the held object
 * may be reused.
 */
package com.brilabex.aura.analytics;

import android.content.Context;

import com.brilabex.aura.analytics.dataclass.AbTest;

public interface InfinarioLoggerInterface {

    void initAppProperties(Context context);

    void updateOfflineMapsFolder(Context context, boolean hasFolder);

    void updateAppProperties(Context context);

    /** Sends the app and device languages again, after the app language changed. */
    void updateAppLanguage();

    void updateFrwCountryDetection(final Context context);

    void updateEmail(Context context, String eMail) ;

    void updateAbTest(Context context, AbTest abTest);

    void identify();

    void startSession(Context context);

    void endSession();

    void track(String event, InfinarioAnalyticsLogger.AttributeProvider provider);

    void destroy();
    
    boolean isValid();
}
