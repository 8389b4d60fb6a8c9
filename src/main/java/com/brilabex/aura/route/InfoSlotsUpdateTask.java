package com.brilabex.aura.route;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.brilabex.aura.route.data.infobar_slots.Slot;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Refreshes the slots of the navigation info bar until finishTask: it ticks in the background and
 * runs each slot on the main thread.
 */
public class InfoSlotsUpdateTask extends AsyncTask<InfoSlotsUpdateTask.SlotHolder, Collection<Slot>, Void> {

	private static final long TICK = 250;

	/**
	 * What holds the slots; getSlots is read on each tick.
	 */
	public interface SlotHolder {
		Collection<Slot> getSlots();
	}

	private volatile boolean mFinished;

	public InfoSlotsUpdateTask() {
	}

	public boolean isFinished() {
		return mFinished;
	}

	public void finishTask() {
		mFinished = true;
	}

	@Override
	protected Void doInBackground(SlotHolder... holders) {
		while (!mFinished && !isCancelled()) {
			for (SlotHolder holder : holders) {
				Collection<Slot> slots;
				synchronized (holder) {
					slots = new ArrayList<>(holder.getSlots());
				}
				publishProgress(slots);
			}
			try {
				Thread.sleep(TICK);
			} catch (InterruptedException e) {
				break;
			}
		}
		mFinished = true;
		return null;
	}

	@SafeVarargs
	@Override
	protected final void onProgressUpdate(Collection<Slot>... values) {
		if (mFinished) {
			return;
		}
		long now = SystemClock.elapsedRealtime();
		for (Collection<Slot> slots : values) {
			for (Slot slot : slots) {
				if (slot != null) {
					slot.execute(now);
				}
			}
		}
	}
}
