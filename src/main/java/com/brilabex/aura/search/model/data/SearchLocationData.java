package com.brilabex.aura.search.model.data;

import android.content.Context;

import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * One route point as it is being searched: the address is picked part by part (country, city,
 * street, house number), the current subtype being the part picked next. The point stands for the
 * most specific part picked so far.
 */
public class SearchLocationData {

	public static final int SUBTYPE_COUNTRY = 0;
	public static final int SUBTYPE_CITY = 1;
	public static final int SUBTYPE_STREET = 2;
	public static final int SUBTYPE_HOUSE_NUMBER = 3;
	private static final int SUBTYPE_COUNT = 4;

	private final ListItem[] mSelectedItems = new ListItem[SUBTYPE_COUNT];
	private int mCurrentSubtype = SUBTYPE_COUNTRY;
	private boolean mTerminalBubble;

	public SearchLocationData() {
	}

	public SearchLocationData(MapSelection selection, String displayName) {
		setSelectedItem(new ListItem(displayName, selection));
	}

	/**
	 * Picks the part of the current subtype; the more specific parts picked before are dropped.
	 */
	public void setSelectedItem(ListItem item) {
		mSelectedItems[mCurrentSubtype] = item;
		for (int i = mCurrentSubtype + 1; i < SUBTYPE_COUNT; i++) {
			mSelectedItems[i] = null;
		}
	}

	public void shiftToNextSubtype() {
		if (mCurrentSubtype < SUBTYPE_COUNT - 1) {
			mCurrentSubtype++;
		}
	}

	public int getCurrentSubtype() {
		return mCurrentSubtype;
	}

	/**
	 * The most specific part picked, null when none is.
	 */
	public ListItem getCurrentItem() {
		for (int i = SUBTYPE_COUNT - 1; i >= 0; i--) {
			if (mSelectedItems[i] != null) {
				return mSelectedItems[i];
			}
		}
		return null;
	}

	public MapSelection getMapSel() {
		ListItem item = getCurrentItem();
		return item == null ? null : item.getMapSel();
	}

	/**
	 * A point is ready once a part with a valid place is picked.
	 */
	public boolean isReady() {
		MapSelection selection = getMapSel();
		return selection != null && selection.getPosition().isValid();
	}

	/**
	 * Whether the point was set from a bubble on the map (or as if it were), so its search needs no
	 * more parts.
	 */
	public void setAsTerminalBubble(boolean terminalBubble) {
		mTerminalBubble = terminalBubble;
	}

	public void clearAllLocationData(Context context) {
		for (int i = 0; i < SUBTYPE_COUNT; i++) {
			mSelectedItems[i] = null;
		}
		mCurrentSubtype = SUBTYPE_COUNTRY;
		mTerminalBubble = false;
	}
}
