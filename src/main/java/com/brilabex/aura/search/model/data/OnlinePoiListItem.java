package com.brilabex.aura.search.model.data;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * A point of interest from an online service, with the price it shows (fuel, parking ...) and its
 * distance, both formatted by the core.
 */
public class OnlinePoiListItem extends PoiListItem {

	private final String mPrice;
	private final String mFormattedDistance;

	public OnlinePoiListItem(String displayName, MapSelection mapSel, long poiId, String price, String formattedDistance) {
		super(displayName, mapSel, poiId);
		mPrice = price;
		mFormattedDistance = formattedDistance;
	}

	public LongPosition getPosition() {
		return getLongPosition();
	}

	public String getPrice() {
		return mPrice;
	}

	public String getFormattedDistance() {
		return mFormattedDistance;
	}
}
