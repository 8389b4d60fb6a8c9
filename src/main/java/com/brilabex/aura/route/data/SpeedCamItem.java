package com.brilabex.aura.route.data;

import com.brilabex.aura.data.LongPosition;

/**
 * A speed camera on the route: where it stands, the limit it checks (km/h) and its distance from
 * the route start (m).
 */
public class SpeedCamItem {

	private final LongPosition mPosition;
	private final int mSpeedLimit;
	private final int mDistance;

	public SpeedCamItem(LongPosition position, int speedLimit, int distance) {
		mPosition = position;
		mSpeedLimit = speedLimit;
		mDistance = distance;
	}

	public LongPosition getPosition() {
		return mPosition;
	}

	public int getSpeedLimit() {
		return mSpeedLimit;
	}

	public int getDistance() {
		return mDistance;
	}
}
