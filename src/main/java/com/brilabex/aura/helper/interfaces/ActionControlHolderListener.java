/*
 * Core event callbacks passing a MapSelection with parking-place title and name, or with a URL
 * type and icon for last-mile parking.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.map.data.map_selection.MapSelection;

public interface ActionControlHolderListener extends NativeMethodsHelper.CoreEventListener {
    void onShowParkingPlaces(MapSelection userData, String title, String name);

    void onLastMileParkingAvailable(MapSelection userData, String urlType, String icon);
}
