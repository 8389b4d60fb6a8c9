package com.brilabex.aura.poi.nearbypoi.model;

import com.brilabex.aura.search.model.data.PoiListItem;

import java.util.List;

/**
 * A group of the nearby places. The constructor takes its title and colour, how many places it has
 * and the places, which nothing reads.
 */
public class NearbyPoiGroup {

	public NearbyPoiGroup(String title, int color, int count, List<PoiListItem> items) {
	}

	/** Line under the title; none by default. */
	public String getSubtitle() {
		return null;
	}
}
