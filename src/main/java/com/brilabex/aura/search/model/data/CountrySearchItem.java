package com.brilabex.aura.search.model.data;

import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * A country as the first part of an address.
 */
public class CountrySearchItem extends SearchItem {

	private final String mIso;

	public CountrySearchItem(String displayName, MapSelection mapSel, String iso) {
		super(displayName, mapSel);
		mIso = iso;
	}

	public String getIso() {
		return mIso;
	}
}
