/*
 * Actions taken from a POI detail, each receiving the chosen map location as a MapSelection.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.map.data.map_selection.MapSelection;

public interface PoiDetailListener {
    void onTravelVia(MapSelection mapLocation);
    void onPassBy(MapSelection mapLocation);
    void onGetDirections(MapSelection mapLocation);
}
