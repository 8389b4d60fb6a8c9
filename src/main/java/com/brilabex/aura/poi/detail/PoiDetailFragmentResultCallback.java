package com.brilabex.aura.poi.detail;

import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * Receives the action chosen in a POI detail for the place it showed (implemented by the host
 * activity).
 */
public interface PoiDetailFragmentResultCallback extends FragmentResultCallback {

	void onPoiDetailFragmentResult(PoiDetailActions action, MapSelection selection);
}
