package com.brilabex.aura.route.data.infobar_slots;

import android.widget.TextView;

import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.RouteSummary;

/**
 * Distance left to the destination.
 */
public class RemainingDistanceSlot extends TextSlot {

	public RemainingDistanceSlot() {
	}

	@Override
	protected String getText(TextView view) {
		return ResourceManager.nativeFormatDistance(RouteSummary.nativeGetRemainingDistance());
	}
}
