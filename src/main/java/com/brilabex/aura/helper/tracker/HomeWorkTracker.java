/*
 * Sends three analytics events through the Infinario logger obtained from the context: a "Navigate
 * click" with source and type, and two "Search entry screen" events that differ only in their
 * action value, "set" or "dismiss". Each method passes an anonymous AttributeProvider. The
 * attributes are written only when the logger calls fillAttributes.
 */
package com.brilabex.aura.helper.tracker;

import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.InfinarioLoggerInterface;

import java.util.Map;

public class HomeWorkTracker {
    /**
     * The parameters are final because the anonymous provider captures them and reads them later,
     * inside fillAttributes.
     */
    public static void trackNavigate(Context context, final String type, final String source) {
        InfinarioLoggerInterface infinario = InfinarioAnalyticsLogger.getInstance(context);

        infinario.track("Navigate click", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("source", source);
                attributes.put("type", type);
            }
        });
    }

    public static void trackGoingToSet(Context context, final String type) {
        InfinarioLoggerInterface infinario = InfinarioAnalyticsLogger.getInstance(context);

        infinario.track("Search entry screen", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("action", "set");
                attributes.put("type", type);
            }
        });
    }

    /**
     * This uses the same event name as trackGoingToSet, so only the "action" attribute tells a
     * dismissal from a set.
     */
    public static void trackDismissed(Context context, final String type) {
        InfinarioLoggerInterface infinario = InfinarioAnalyticsLogger.getInstance(context);

        infinario.track("Search entry screen", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("action", "dismiss");
                attributes.put("type", type);
            }
        });
    }
}
