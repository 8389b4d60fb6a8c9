/*
 * Fixed row shown when no maps are available; only taps on its text view, not on the whole row,
 * ask the listener to open maps.
 */
package com.brilabex.aura.search.fts.holders;

import android.view.View;

import com.brilabex.aura.search.model.RecentResultsAdapter;

import cz.talriria.bor3.offlinemaps.R;

/**
 * It binds no data, since StaticViewHolder.update does nothing.
 */
public class NoMapsViewHolder extends StaticViewHolder implements View.OnClickListener {
	private final RecentResultsAdapter.OnClickListener mListener;

	public NoMapsViewHolder(View itemView, RecentResultsAdapter.OnClickListener listener) {
		super(itemView);
		mListener = listener;
		itemView.findViewById(R.id.ftsNoMapsText).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		mListener.onOpenMapsClick();
	}
}
