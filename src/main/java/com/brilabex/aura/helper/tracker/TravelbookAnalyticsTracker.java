/*
 * Logs Travelbook screen interactions through the shared InfinarioAnalyticsLogger instance. Each
 * call sends the same event name with one extra attribute, either the action or the clicked route
 * detail, added after the base provider's attributes.
 */
package com.brilabex.aura.helper.tracker;

import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.BaseInfinarioProvider;

import java.util.Map;

public class TravelbookAnalyticsTracker {

	private final Context mContext;

	public TravelbookAnalyticsTracker(Context context) {
		mContext = context;
	}

	public void trackAction(String action) {
		InfinarioAnalyticsLogger.getInstance(mContext).track("Travelbook screen", new BaseInfinarioProvider(mContext) {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				super.fillAttributes(attributes);
				attributes.put("action", action);
			}
		});
	}

	/**
	 * The detail uses its own key, so these events can be told apart from action events by the
	 * attribute they carry.
	 */
	public void trackRouteDetailClicked(String detail) {
		InfinarioAnalyticsLogger.getInstance(mContext).track("Travelbook screen", new BaseInfinarioProvider(mContext) {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				super.fillAttributes(attributes);
				attributes.put("route detail clicked", detail);
			}
		});
	}
}
