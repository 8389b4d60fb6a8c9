package com.brilabex.aura.poi;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.search.fts.data.SimpleSearchResult;

import java.util.List;

/**
 * The core's points of interest on the map.
 */
public class PoiManager {

	/** Shows the search results as pins on the map, replacing those shown before. */
	public static void nativeShowSimpleSearchResultsOnMap(List<SimpleSearchResult> results) {
		ShowSimpleSearchResultsOnMap(results.toArray(new SimpleSearchResult[results.size()]));
	}

	public static native void nativeHideSimpleSearchResults();

	/** The name of the POI at the position, or the address when there is none. */
	public static native String nativeGetPoiDescription(LongPosition position);

	private static native void ShowSimpleSearchResultsOnMap(SimpleSearchResult[] results);
}
