package com.brilabex.aura.poi.nearbypoi.model;

import com.brilabex.aura.search.model.data.PoiListItem;

import java.util.List;

/**
 * A group of the nearby places: its title and colour, how many places it has and the places.
 */
public class NearbyPoiGroup {

	private final String mTitle;
	private final int mColor;
	private final int mCount;
	private final List<PoiListItem> mItems;

	public NearbyPoiGroup(String title, int color, int count, List<PoiListItem> items) {
		mTitle = title;
		mColor = color;
		mCount = count;
		mItems = items;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getColor() {
		return mColor;
	}

	public int getCount() {
		return mCount;
	}

	public List<PoiListItem> getItems() {
		return mItems;
	}

	/** Line under the title; none by default. */
	public String getSubtitle() {
		return null;
	}
}
