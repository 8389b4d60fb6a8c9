package com.brilabex.aura.search.model.data;

import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * A saved route: its name, destination and the itinerary file that holds its waypoints.
 */
public class RouteListItem extends FavoritesItem {

	private final String mItinerarPath;

	public RouteListItem(String displayName, MapSelection destination, int memoId, String itinerarPath) {
		super(displayName, destination, memoId);
		mItinerarPath = itinerarPath;
	}

	public String getItinerarPath() {
		return mItinerarPath;
	}
}
