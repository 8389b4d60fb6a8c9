package com.brilabex.aura.favorites.fragment;

import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * Receives a place chosen for a home, work or favourite memo. The category is the POI category of
 * the chosen place, or 0 when it has none.
 */
public interface SelectLocationResultCallback extends FragmentResultCallback {
    void onLocationResult(MapSelection mapSelection, MemoItem.EMemoType locationType, int poiCategory, String locationName);
}
