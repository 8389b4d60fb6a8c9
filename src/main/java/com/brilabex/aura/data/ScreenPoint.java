package com.brilabex.aura.data;

/**
 * A point on the map view, in pixels.
 */
public class ScreenPoint {

	private final int mX;
	private final int mY;

	public ScreenPoint(int x, int y) {
		mX = x;
		mY = y;
	}

	public int getX() {
		return mX;
	}

	public int getY() {
		return mY;
	}
}
