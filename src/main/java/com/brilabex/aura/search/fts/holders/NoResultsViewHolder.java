/*
 * Row shown when a search finds nothing: update puts the result's title into the message text, and
 * tapping the row's button asks the listener to open maps.
 */
package com.brilabex.aura.search.fts.holders;

import android.view.View;
import android.widget.TextView;

import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.model.FullTextResultsAdapter;

import cz.talriria.bor3.offlinemaps.R;

public class NoResultsViewHolder extends FullTextResultsAdapter.ViewHolder implements View.OnClickListener {

	private final TextView vSearchFailedTextView;
	private final FullTextResultsAdapter.OnClickListener mListener;

	public NoResultsViewHolder(View itemView, FullTextResultsAdapter.OnClickListener listener) {
		super(itemView);
		mListener = listener;
		vSearchFailedTextView = (TextView) itemView.findViewById(R.id.ftsNoResultsText);
		itemView.findViewById(R.id.ftsNoResultsButton).setOnClickListener(this);
	}

	@Override
	protected void update(SearchResult result) {
		// The message is taken entirely from the result passed in, so whatever title that result
		// carries is what the user reads.
		vSearchFailedTextView.setText(result.getTitle());
	}

	@Override
	public void onClick(View view) {
		// Only the button carries this listener; taps elsewhere on the row do nothing.
		mListener.onOpenMapsClick();
	}
}
