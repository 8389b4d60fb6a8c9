/*
 * Base for rows whose content comes entirely from their layout: update is an empty override, so
 * binding a result changes nothing on screen.
 */
package com.brilabex.aura.search.fts.holders;

import android.view.View;

import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.model.FullTextResultsAdapter;

public abstract class StaticViewHolder extends FullTextResultsAdapter.ViewHolder {
	public StaticViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	protected void update(SearchResult result) {
	}
}
