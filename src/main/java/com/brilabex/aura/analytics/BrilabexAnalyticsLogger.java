package com.brilabex.aura.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import cz.talriria.bor3.BorApplication;

/**
 * Logs the app's usage events through the host's analytics tracker: a screen as a screen view, an
 * event as an event hit whose category is the event type, whose action is the event name and whose
 * label lists the attributes.
 */
public class BrilabexAnalyticsLogger {

    private BrilabexAnalyticsLogger() {
    }

    /**
     * Logs the screen and the event the parameters name (see {@link AnalyticsInterface}).
     */
    public static void logEvent(Context context, AnalyticsInterface.EventType type, Bundle params) {
        if (params == null) {
            return;
        }
        final String screenName = params.getString(AnalyticsInterface.PARAM_SCREEN_NAME);
        if (!TextUtils.isEmpty(screenName)) {
            getApplication(context).ScreenNameTrack(screenName);
        }
        trackEvent(context, type, params.getString(AnalyticsInterface.PARAM_EVENT_NAME),
                params.getSerializable(AnalyticsInterface.PARAM_ATTRIBUTES));
    }

    /**
     * @return an event to fill and log with {@link AnalyticsEvent#logAndRecycle()}
     */
    public static AnalyticsEvent getAnalyticsEvent(Activity activity, AnalyticsInterface.EventType type) {
        return AnalyticsEvent.obtain(activity, type);
    }

    /**
     * An event hit, when the event has a name; the attributes, when they are a map, make its label.
     */
    static void trackEvent(Context context, AnalyticsInterface.EventType type, String eventName, Object attributes) {
        if (!TextUtils.isEmpty(eventName)) {
            getApplication(context).EventTrack(type.getLabel(), eventName, toLabel(attributes));
        }
    }

    /**
     * "key=value" pairs sorted by key, so that equal attributes give equal labels.
     */
    private static String toLabel(Object attributes) {
        if (!(attributes instanceof Map)) {
            return null;
        }
        final Map<String, Object> sorted = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) attributes).entrySet()) {
            sorted.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        return TextUtils.join(", ", sorted.entrySet());
    }

    private static BorApplication getApplication(Context context) {
        final Context appContext = context == null ? null : context.getApplicationContext();
        return appContext instanceof BorApplication ? (BorApplication) appContext : BorApplication.getInstance();
    }
}
