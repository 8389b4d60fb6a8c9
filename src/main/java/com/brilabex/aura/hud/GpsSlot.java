/*
 * Heads-up display slot that writes a crimson no-GPS message into the given TextView and makes it
 * visible when the native position check reports no valid position. execute() does this at most
 * once per 1000-unit interval of the passed timestamp.
 */
package com.brilabex.aura.hud;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.route.data.infobar_slots.Slot;

import cz.talriria.bor3.offlinemaps.R;

public class GpsSlot implements Slot {
	private long mLastRun;
	private final TextView mView;

	public GpsSlot(View view) {
		mView = (TextView) view;
		// Starting one interval in the past makes the first execute run at once: at timestamp 0,
		// -1000 + 1000 <= 0 passes.
		mLastRun = -1 * getUpdateInterval();
	}

	@Override
	public View getView(LayoutInflater inflater) {
		return mView;
	}

	@Override
	public void execute(long aTimeStamp) {
		if (mLastRun + getUpdateInterval() <= aTimeStamp) {
			// The time is recorded before the null and position checks, so a skipped run still
			// waits a full interval.
			mLastRun = aTimeStamp;
			// With a valid position the view is left as it is.
			if (mView == null || PositionInfo.nativeHasValidPosition(true)) {
				return;
			}

			mView.setVisibility(View.VISIBLE);
			mView.setTextColor(UiUtils.getColor(mView.getContext(), R.color.crimson));
			mView.setText(mView.getResources().getString(R.string.hud_nogps));
		}
	}

	@Override
	public long getUpdateInterval() {
		return 1000;
	}

	@Override
	public void removeView(ViewGroup aParent) {
		if (mView != null && aParent != null) {
			aParent.removeView(mView);
		}
	}

	@Override
	public void resetTimer() {
		// After a reset, the next execute call passes the interval check for any non-negative
		// timestamp.
		mLastRun = -1 * getUpdateInterval();
	}

}
