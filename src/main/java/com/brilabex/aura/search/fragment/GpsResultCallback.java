/*
 * Callback through which a fragment hands a GPS-derived MapSelection back to its host, along with
 * a retry flag.
 */
package com.brilabex.aura.search.fragment;

import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.map.data.map_selection.MapSelection;

public interface GpsResultCallback extends FragmentResultCallback {
	
	void onGpsResult(MapSelection coordinates, boolean retry);
}
