package com.brilabex.aura.search.data;

import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * Search calls of the core that act on the map.
 */
public class SearchManager {

	/** Moves the map to the selection and shows its bubble. */
	public static native void nativeShowOnMap(MapSelection selection);
}
