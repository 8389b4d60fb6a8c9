package com.brilabex.aura.route.data;

import android.support.annotation.ColorRes;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Traffic on the route: the delay it causes (seconds) and its level (0 none, 1 slow, 2 queuing,
 * 3 stationary).
 */
public class TrafficItem {

	private final int mDelay;
	private final int mLevel;

	public TrafficItem(int delay, int level) {
		mDelay = delay;
		mLevel = level;
	}

	/** Delay in seconds. */
	public int getDelay() {
		return mDelay;
	}

	/** Colour resource of the level, the same scale as the traffic incidents list. */
	@ColorRes
	public int getLevelColor() {
		switch (mLevel) {
			case 1:
				return R.color.carrot_orange;
			case 2:
				return R.color.bittersweet;
			case 3:
				return R.color.crimson;
			default:
				return R.color.limeade;
		}
	}
}
