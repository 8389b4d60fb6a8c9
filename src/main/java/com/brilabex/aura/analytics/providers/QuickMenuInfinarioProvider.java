/*
 * Logs quick menu events with speed and route attributes plus item state and lock state; the
 * static helpers choose event names by template type.
 */
package com.brilabex.aura.analytics.providers;

import java.util.Map;

public abstract class QuickMenuInfinarioProvider extends SimpleRouteInfoInfinarioProvider {

	/**
	 * Template type 1 yields the Reporting name, and every other value, including 0 and negatives,
	 * falls back to the Quickmenu name. getActionLogType uses the same split.
	 */
	public static String getOpenStateLogType(int templateType) {
		final String result;

		switch (templateType) {
			case 1:
				result = "Reporting open";
				break;
			default:
				result = "Quickmenu open";
				break;
		}

		return result;
	}

	public static String getActionLogType(int templateType) {
		final String result;

		switch (templateType) {
			case 1:
				result = "Reporting action";
				break;
			default:
				result = "Quickmenu action";
		}

		return result;
	}

	protected abstract String getItemType();

	protected abstract boolean isItemEnabled();

	@Override
	public void fillAttributes(Map<String, Object> attrs) {
		super.fillAttributes(attrs);

		attrs.put("item enabled", isItemEnabled());
		attrs.put("type", getItemType());

		attrs.put("locked", getLockedState());
	}

}
