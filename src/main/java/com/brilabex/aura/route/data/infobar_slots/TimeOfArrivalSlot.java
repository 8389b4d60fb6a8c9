package com.brilabex.aura.route.data.infobar_slots;

import android.text.format.DateFormat;
import android.widget.TextView;

import com.brilabex.aura.route.RouteSummary;

import java.util.Date;

/**
 * Clock time of arrival at the destination: now plus the time left.
 */
public class TimeOfArrivalSlot extends TextSlot {

	public TimeOfArrivalSlot() {
	}

	@Override
	protected String getText(TextView view) {
		long arrival = System.currentTimeMillis() + RouteSummary.nativeGetRemainingTime() * 1000L;
		return DateFormat.getTimeFormat(view.getContext()).format(new Date(arrival));
	}
}
