/*
 * Base for error events: subclasses supply the text through getErrorText, and fillAttributes
 * stores it under the "type" key.
 */
package com.brilabex.aura.analytics.providers;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;

import java.util.Map;

public abstract class ErrorInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

	@Override
	public void fillAttributes(Map<String, Object> attrs) {
		attrs.put("type", getErrorText());
	}

	protected abstract String getErrorText();
}
