/*
 * Result row whose title is drawn in gull gray, with the matched part of the title emphasized in
 * charade; both colors are read from resources against the current theme.
 */
package com.brilabex.aura.search.fts.holders;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.model.FullTextResultsAdapter;

import cz.talriria.bor3.offlinemaps.R;

public class HighlightedViewHolder extends FtsResultsViewHolder {
	public HighlightedViewHolder(View itemView, FullTextResultsAdapter.OnClickListener listener) {
		super(itemView, listener);

		Context context = itemView.getContext();
		int color = ResourcesCompat.getColor(context.getResources(), R.color.gull_gray, context.getTheme());
		vTitleTextView.setTextColor(color);
	}

	@Override
	public void update(SearchResult result) {
		super.update(result);

		Context context = itemView.getContext();
		int highlightColor = ResourcesCompat.getColor(context.getResources(), R.color.charade, context.getTheme());
		// super.update has already set the plain title; it is replaced here with the highlighted
		// version, so this must stay after super.update or the highlight is lost.
		vTitleTextView.setText(result.getTitle(highlightColor));
	}
}
