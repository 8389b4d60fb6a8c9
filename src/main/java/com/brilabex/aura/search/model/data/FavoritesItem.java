package com.brilabex.aura.search.model.data;

import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * An entry of the favourites screen; memoId is the core's memo id, -1 for entries that are no
 * memo.
 */
public class FavoritesItem extends ListItem {

	protected final int mMemoId;

	public FavoritesItem(String displayName, MapSelection mapSel, int memoId) {
		super(displayName, mapSel);
		mMemoId = memoId;
	}

	public int getMemoId() {
		return mMemoId;
	}
}
