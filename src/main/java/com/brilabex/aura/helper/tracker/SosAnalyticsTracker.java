/*
 * Logs SOS widget screen interactions as analytics events through the shared
 * InfinarioAnalyticsLogger instance. All three methods send the same event name. They differ only
 * in the single attribute added on top of the base attributes that BaseInfinarioProvider fills
 * from the context.
 */
package com.brilabex.aura.helper.tracker;

import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.BaseInfinarioProvider;

import java.util.Map;

public class SosAnalyticsTracker {

	private final Context mContext;

	public SosAnalyticsTracker(Context context) {
		mContext = context;
	}

	public void trackAction(String action) {
		InfinarioAnalyticsLogger.getInstance(mContext).track("SOS widget screen", new BaseInfinarioProvider(mContext) {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				// The base attributes go in first, so a base key of the same name would be
				// overwritten by the value put next.
				super.fillAttributes(attributes);
				attributes.put("action", action);
			}
		});
	}

	public void trackCategory(String category) {
		InfinarioAnalyticsLogger.getInstance(mContext).track("SOS widget screen", new BaseInfinarioProvider(mContext) {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				super.fillAttributes(attributes);
				attributes.put("category", category);
			}
		});
	}

	public void trackCallInitialized(String callInitialized) {
		InfinarioAnalyticsLogger.getInstance(mContext).track("SOS widget screen", new BaseInfinarioProvider(mContext) {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				super.fillAttributes(attributes);
				attributes.put("call initialized", callInitialized);
			}
		});
	}
}
