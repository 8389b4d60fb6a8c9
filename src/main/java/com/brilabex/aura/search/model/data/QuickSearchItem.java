package com.brilabex.aura.search.model.data;

import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * A result of the quick search.
 */
public class QuickSearchItem extends ListItem {

	public QuickSearchItem(String displayName, MapSelection mapSel) {
		super(displayName, mapSel);
	}
}
