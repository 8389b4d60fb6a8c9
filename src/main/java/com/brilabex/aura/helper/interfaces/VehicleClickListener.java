/*
 * Core event listener for a click on the vehicle, with the map selection and a location string.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.map.data.map_selection.MapSelection;

public interface VehicleClickListener extends NativeMethodsHelper.CoreEventListener{
    void onVehicleClick(MapSelection mapLocation, String location);
}
