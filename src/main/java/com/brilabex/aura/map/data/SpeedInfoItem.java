package com.brilabex.aura.map.data;

/**
 * The speed limit of the road the vehicle is on (km/h, 0 when unknown) and whether it is exceeded.
 */
public class SpeedInfoItem {

	private final int mSpeedLimit;
	private final boolean mSpeeding;

	public SpeedInfoItem(int speedLimit, boolean speeding) {
		mSpeedLimit = speedLimit;
		mSpeeding = speeding;
	}

	public int getSpeedLimit() {
		return mSpeedLimit;
	}
}
