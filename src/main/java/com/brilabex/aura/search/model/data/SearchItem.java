package com.brilabex.aura.search.model.data;

import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * A search result the core found for a route point.
 */
public class SearchItem extends ListItem {

	public SearchItem(String displayName, MapSelection mapSel) {
		super(displayName, mapSel);
	}
}
