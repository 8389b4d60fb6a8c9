/*
 * Logs a parking-related action with its display mode and destination type, all fixed at
 * construction.
 */
package com.brilabex.aura.analytics.providers;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.map.data.MemoItem;

import java.util.Map;

public class ParkingInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

	private final String mDisplayMode;
	private final String mAction;
	private final MemoItem.EMemoType mDestinationType;

	public ParkingInfinarioProvider(String displayMode, String action, MemoItem.EMemoType destinationType) {
		mDisplayMode = displayMode;
		mAction = action;
		mDestinationType = destinationType;
	}

	@Override
	public void fillAttributes(Map<String, Object> attrs) {
		attrs.put("display mode", mDisplayMode);
		attrs.put("action", mAction);
		// The EMemoType value is put in the map as the enum object itself and is not turned into a
		// string here.
		attrs.put("destination type", mDestinationType);
	}
}
