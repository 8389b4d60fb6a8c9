package com.brilabex.aura.search.model.data;

import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * A point of interest in a list, with the core's id of it.
 */
public class PoiListItem extends ListItem {

	private final long mPoiId;

	public PoiListItem(String displayName, MapSelection mapSel, long poiId) {
		super(displayName, mapSel);
		mPoiId = poiId;
	}

	public long getPoiId() {
		return mPoiId;
	}
}
