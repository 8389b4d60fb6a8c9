package com.brilabex.aura.search.model.data;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * An entry of a list the core fills (search results, address parts, favourites ...): the text
 * shown and the place it stands for.
 */
public class ListItem {

	protected String mDisplayName;
	protected MapSelection mMapSel;

	public ListItem(String displayName, MapSelection mapSel) {
		mDisplayName = displayName;
		mMapSel = mapSel;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public MapSelection getMapSel() {
		return mMapSel;
	}

	public LongPosition getLongPosition() {
		MapSelection mapSel = getMapSel();
		return mapSel == null ? LongPosition.Invalid : mapSel.getPosition();
	}

	@Override
	public String toString() {
		return mDisplayName == null ? "" : mDisplayName;
	}
}
