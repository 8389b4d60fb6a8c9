/*
 * Core event callback for a map click, giving a text identifier and the clicked MapSelection.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.map.data.map_selection.MapSelection;

public interface MapClickListener extends NativeMethodsHelper.CoreEventListener {
    void onMapClicked(String textId, MapSelection userData);
}
