package com.brilabex.aura.route.data.infobar_slots;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One field of the navigation info bar. InfoSlotsUpdateTask calls execute on the main thread with
 * the current time; a slot refreshes its view when its update interval has passed.
 */
public interface Slot {

	View getView(LayoutInflater inflater);

	/**
	 * @param timeStamp current time, ms (SystemClock.elapsedRealtime)
	 */
	void execute(long timeStamp);

	/** How often the slot refreshes, ms. */
	long getUpdateInterval();

	/** Takes the slot's view out of its parent (null: the parent it is in). */
	void removeView(ViewGroup parent);

	/** The next execute refreshes at once. */
	void resetTimer();
}
