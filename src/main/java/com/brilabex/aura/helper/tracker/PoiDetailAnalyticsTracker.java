/*
 * Records "POI detail" analytics events that carry a source and category fixed at construction.
 * Each call gets the logger from the stored context and passes a SimpleRouteInfoInfinarioProvider
 * subclass. That subclass first lets the base class fill its attributes, then adds the call's own
 * values.
 */
package com.brilabex.aura.helper.tracker;

import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.InfinarioLoggerInterface;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;

import java.util.Map;

public class PoiDetailAnalyticsTracker {

    private final Context mContext;
    private final String mSource;
    private final String mCategory;

    public PoiDetailAnalyticsTracker(Context context, String source, String category) {
        mContext = context;
        mSource = source;
        mCategory = category;
    }

    public void trackAction(final String action)
    {
        InfinarioLoggerInterface infinario = InfinarioAnalyticsLogger.getInstance(mContext);

        infinario.track("POI detail", new SimpleRouteInfoInfinarioProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attr)
            {
                // The base attributes go in first. Because Map.put replaces, any of the same keys
                // put below wins over the base value.
                super.fillAttributes(attr);
                attr.put("action", action);
                attr.put("source", mSource);
                attr.put("category", mCategory);
            }
        });
    }

    /**
     * This is the same event as trackAction, but the value goes under "detail tapped" instead of
     * "action".
     */
    public void trackDetailTapped(final String detail)
    {
        InfinarioLoggerInterface infinario = InfinarioAnalyticsLogger.getInstance(mContext);

        infinario.track("POI detail", new SimpleRouteInfoInfinarioProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attr)
            {
                super.fillAttributes(attr);
                attr.put("detail tapped", detail);
                attr.put("source", mSource);
                attr.put("category", mCategory);
            }
        });
    }
}
