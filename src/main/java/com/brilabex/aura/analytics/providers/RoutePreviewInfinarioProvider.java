/*
 * Logs a route preview action, given at construction, under the "action" key with no other
 * attributes.
 */
package com.brilabex.aura.analytics.providers;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;

import java.util.Map;

public class RoutePreviewInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

	private final String mAction;

	public RoutePreviewInfinarioProvider(String action) {
		mAction = action;
	}


	@Override
	public void fillAttributes(Map<String, Object> attrs) {
		attrs.put("action", mAction);
	}
}
