package com.brilabex.aura.map.data;

/**
 * One sign of the signpost ahead: its text and colours (ARGB), as the core sends them.
 */
public class SignpostItem {

	private final String mText;
	private final int mBackgroundColor;
	private final int mTextColor;

	public SignpostItem(String text, int backgroundColor, int textColor) {
		mText = text;
		mBackgroundColor = backgroundColor;
		mTextColor = textColor;
	}

	public String getText() {
		return mText;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public int getTextColor() {
		return mTextColor;
	}
}
