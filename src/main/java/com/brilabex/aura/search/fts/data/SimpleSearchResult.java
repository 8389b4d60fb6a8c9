/*
 * Immutable holder of an id, a position, a color, a category id and a selection type, exposed as
 * public final fields with no SearchResult behavior and no Parcelable support.
 */
package com.brilabex.aura.search.fts.data;

import com.brilabex.aura.data.LongPosition;

public final class SimpleSearchResult {
    public final long mId;
    public final LongPosition mLongPosition;
    public final int mColor;
	public final int mCategoryId;
    public final int mSelType;

    public SimpleSearchResult(long id, LongPosition longPos, int color, int categoryId, int selType) {
        mId = id;
        mLongPosition = longPos;
        mColor = color;
		mCategoryId = categoryId;
        mSelType = selType;
    }
}
