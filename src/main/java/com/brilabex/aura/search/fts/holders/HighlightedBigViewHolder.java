/*
 * Large highlighted result row: it keeps all of HighlightedViewHolder's binding, and its
 * constructor additionally builds an STextView styled as a list item with icon and subtitle, but
 * only when the title's parent is a ViewGroup.
 */
package com.brilabex.aura.search.fts.holders;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.model.FullTextResultsAdapter;
import com.brilabex.aura.views.font_specials.STextView;

import cz.talriria.bor3.offlinemaps.R;

public class HighlightedBigViewHolder extends HighlightedViewHolder {
	private STextView mTextView;

	public HighlightedBigViewHolder(View itemView, FullTextResultsAdapter.OnClickListener listener) {
		super(itemView, listener);

		ViewParent parent = vTitleTextView.getParent();
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			// Wrapping the row's context applies that style to the new view without changing the
			// theme of the row itself.
			final Context context = new ContextThemeWrapper(itemView.getContext(), R.style.BaseListItemWithIconSubtitle);
			mTextView = new STextView(context, null, 0);
		}
	}

	@Override
	public void update(SearchResult result) {
		// No extra binding here; the highlighted title from the parent class is what is shown.
		super.update(result);
	}
}
