package com.brilabex.aura.route.data;

/**
 * A warning shown while driving (speed camera, dangerous spot ...): its kind, text and distance
 * ahead (m).
 */
public class WarningItem {

	private final int mType;
	private final String mText;
	private final int mDistance;

	public WarningItem(int type, String text, int distance) {
		mType = type;
		mText = text;
		mDistance = distance;
	}

	public int getType() {
		return mType;
	}

	public String getText() {
		return mText;
	}

	public int getDistance() {
		return mDistance;
	}
}
