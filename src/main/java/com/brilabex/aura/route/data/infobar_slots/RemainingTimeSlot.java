package com.brilabex.aura.route.data.infobar_slots;

import android.widget.TextView;

import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.RouteSummary;

/**
 * Time left to the destination.
 */
public class RemainingTimeSlot extends TextSlot {

	public RemainingTimeSlot() {
	}

	@Override
	protected String getText(TextView view) {
		return ResourceManager.nativeFormatTimeSpanToShortWords(RouteSummary.nativeGetRemainingTime());
	}
}
