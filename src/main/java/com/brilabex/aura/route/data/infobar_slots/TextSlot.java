package com.brilabex.aura.route.data.infobar_slots;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.brilabex.aura.route.RouteManager;

import cz.talriria.bor3.offlinemaps.R;

/**
 * A slot showing one line of text taken from the core, refreshed once a second; empty while there
 * is no valid route.
 */
abstract class TextSlot implements Slot {

	private static final long UPDATE_INTERVAL = 1000;

	private TextView mView;
	private long mLastRun = -UPDATE_INTERVAL;

	/** The text to show while a valid route exists, null when there is nothing to show. */
	protected abstract String getText(TextView view);

	@Override
	public View getView(LayoutInflater inflater) {
		if (mView == null) {
			mView = (TextView) inflater.inflate(R.layout.info_bar_slot, null, false);
		}
		resetTimer();
		return mView;
	}

	@Override
	public void execute(long timeStamp) {
		if (mView != null && mLastRun + getUpdateInterval() <= timeStamp) {
			mLastRun = timeStamp;
			String text = RouteManager.nativeExistValidRoute() ? getText(mView) : null;
			mView.setText(text == null ? "" : text);
		}
	}

	@Override
	public long getUpdateInterval() {
		return UPDATE_INTERVAL;
	}

	@Override
	public void removeView(ViewGroup parent) {
		if (mView == null) {
			return;
		}
		ViewParent viewParent = mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		} else if (viewParent instanceof ViewGroup) {
			((ViewGroup) viewParent).removeView(mView);
		}
	}

	@Override
	public void resetTimer() {
		mLastRun = -getUpdateInterval();
	}
}
