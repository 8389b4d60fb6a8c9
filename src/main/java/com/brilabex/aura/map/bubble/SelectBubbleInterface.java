/*
 * Extends the bubble contract with a way to attach bubble click listeners.
 */
package com.brilabex.aura.map.bubble;

public interface SelectBubbleInterface extends BubbleInterface {
	void setOnBubbleClickListener(BubbleManager.OnBubbleClickListener onBubbleClickListener);
}
