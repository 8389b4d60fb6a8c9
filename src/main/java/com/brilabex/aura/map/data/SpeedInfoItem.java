package com.brilabex.aura.map.data;

/**
 * The speed limit of the road the vehicle is on (km/h, 0 when unknown). Whether it is exceeded is
 * taken too but not kept.
 */
public class SpeedInfoItem {

	private final int mSpeedLimit;

	public SpeedInfoItem(int speedLimit, boolean speeding) {
		mSpeedLimit = speedLimit;
	}

	public int getSpeedLimit() {
		return mSpeedLimit;
	}
}
