/*
 * Result row for recent items that adds a long-press action on top of the normal row behavior.
 */
package com.brilabex.aura.search.fts.holders;

import android.view.View;

import com.brilabex.aura.search.model.FullTextResultsAdapter;
import com.brilabex.aura.search.model.RecentResultsAdapter;

public class RecentResultsViewHolder extends FtsResultsViewHolder implements View.OnLongClickListener {

	private final RecentResultsAdapter.OnClickListener mListener;

	/**
	 * Two listeners are kept: short taps go to the full-text listener through the superclass, long
	 * presses go to the recents listener.
	 */
	public RecentResultsViewHolder(View itemView, FullTextResultsAdapter.OnClickListener listener, RecentResultsAdapter.OnClickListener recentLongClickListener) {
		super(itemView, listener);
		mListener = recentLongClickListener;
		itemView.setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View view) {
		// Passes the last bound result and the pressed view; returning true keeps a normal click
		// from following.
		mListener.onRecentResultLongClick(mResult, view);
		return true;
	}
}
