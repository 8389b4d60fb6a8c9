/*
 * Core event callback for a changed POI selection, carrying its MapSelection, position text,
 * category, premium flag and distance.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.map.data.map_selection.MapSelection;

public interface ActionControlFragmentListener extends NativeMethodsHelper.CoreEventListener {
    void onPoiSelectionChanged(MapSelection userData, String position, String category, Boolean isPremium, Integer distanceTo);
}
