package com.brilabex.aura.search.model.data;

import android.content.Context;
import android.text.TextUtils;

import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * A bookmarked place (home, work, a favourite): its name, address summary and memo id. The
 * constructor also takes the kind (MemoItem.EMemoType value), POI category and order in the list,
 * which nothing reads.
 */
public class BookmarksListItem extends FavoritesItem {

	private final String mSummary;

	public BookmarksListItem(String title, String summary, MapSelection mapSel, int memoId, int memoType, int poiCategory, int order) {
		super(title, mapSel, memoId);
		mSummary = summary;
	}

	/**
	 * The summary given, or the address of the place when there is none.
	 */
	public String getAddressSummary(Context context) {
		if (!TextUtils.isEmpty(mSummary)) {
			return mSummary;
		}
		return PositionInfo.nativeGetPositionString(context, getLongPosition());
	}
}
