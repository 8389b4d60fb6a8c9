package com.brilabex.aura.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

import cz.talriria.bor3.BorApplication;

/**
 * Logs the app's usage events through the host's analytics tracker: a screen as a screen view, an
 * event as an event hit whose category is the event type, whose action is the event name and whose
 * label lists the attributes.
 */
public class BrilabexAnalyticsLogger implements AnalyticsInterface {

    private final BorApplication mApplication;

    private BrilabexAnalyticsLogger(BorApplication application) {
        mApplication = application;
    }

    public static void logEvent(Context context, EventType type, Bundle params) {
        new BrilabexAnalyticsLogger(getApplication(context)).logEvent(type, params);
    }

    /**
     * @return an event to fill and log with {@link AnalyticsEvent#logAndRecycle()}
     */
    public static AnalyticsEvent getAnalyticsEvent(Activity activity, EventType type) {
        return AnalyticsEvent.obtain(activity, type);
    }

    @Override
    public void logEvent(EventType type, Bundle params) {
        if (params == null) {
            return;
        }
        final String screenName = params.getString(PARAM_SCREEN_NAME);
        if (!TextUtils.isEmpty(screenName)) {
            mApplication.ScreenNameTrack(screenName);
        }
        final String eventName = params.getString(PARAM_EVENT_NAME);
        if (!TextUtils.isEmpty(eventName)) {
            mApplication.EventTrack(type.getLabel(), eventName, toLabel(params.getSerializable(PARAM_ATTRIBUTES)));
        }
    }

    /**
     * "key=value" pairs sorted by key, so that equal attributes give equal labels.
     */
    private static String toLabel(Serializable attributes) {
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
