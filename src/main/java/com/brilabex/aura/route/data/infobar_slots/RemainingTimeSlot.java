package com.brilabex.aura.route.data.infobar_slots;

import android.widget.TextView;

import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.RouteSummary;

/**
 * Time left to the destination.
 */
public class RemainingTimeSlot extends TextSlot {

	public RemainingTimeSlot() {
	}

	@Override
	protected String getText(TextView view) {
		if (!RouteManager.nativeExistValidRoute()) {
			return null;
		}
		return ResourceManager.nativeFormatTimeSpanToShortWords(RouteSummary.nativeGetRemainingTime());
	}
}
