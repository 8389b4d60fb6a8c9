package com.brilabex.aura.analytics;

import android.content.Context;
import android.support.v4.util.Pools;

import java.util.HashMap;

/**
 * An event filled step by step and logged once; events are reused from a small pool.
 */
public class AnalyticsEvent {

    private static final Pools.SynchronizedPool<AnalyticsEvent> sPool = new Pools.SynchronizedPool<>(4);

    private Context mContext;
    private AnalyticsInterface.EventType mType;
    private String mName;
    private final HashMap<String, Object> mAttributes = new HashMap<>();

    private AnalyticsEvent() {
    }

    static AnalyticsEvent obtain(Context context, AnalyticsInterface.EventType type) {
        AnalyticsEvent event = sPool.acquire();
        if (event == null) {
            event = new AnalyticsEvent();
        }
        event.mContext = context == null ? null : context.getApplicationContext();
        event.mType = type;
        return event;
    }

    public AnalyticsEvent setName(String name) {
        mName = name;
        return this;
    }

    public AnalyticsEvent setValue(String key, String value) {
        mAttributes.put(key, value);
        return this;
    }

    public AnalyticsEvent setValue(String key, boolean value) {
        mAttributes.put(key, value);
        return this;
    }

    /**
     * Logs the event; it must not be used afterwards.
     */
    public void logAndRecycle() {
        BrilabexAnalyticsLogger.trackEvent(mContext, mType, mName, mAttributes);

        mContext = null;
        mType = null;
        mName = null;
        mAttributes.clear();
        sPool.release(this);
    }
}
