package com.brilabex.aura.map.bubble;

import com.brilabex.aura.map.data.BubbleInfo;

/**
 * Callbacks of the bubble the core shows over a place picked on the map (see BubbleLayout).
 */
public final class BubbleManager {

	private BubbleManager() {
	}

	/**
	 * A tap on the bubble, or on its select icon.
	 */
	public interface OnBubbleClickListener {
		void onBubbleClick(BubbleInfo bubbleInfo);

		void onIconClick(BubbleInfo bubbleInfo);
	}

	/**
	 * A bubble has been shown.
	 */
	public interface OnBubbleShownListener {
		void onBubbleShown(BubbleInfo bubbleInfo);
	}
}
