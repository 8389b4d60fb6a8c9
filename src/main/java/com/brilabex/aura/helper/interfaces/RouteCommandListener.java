/*
 * Core event listener for route commands: compute after start, compute and set the route, and
 * navigate there.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.RouteManager;

import java.util.ArrayList;

//for receiving native events
public interface RouteCommandListener extends NativeMethodsHelper.CoreEventListener{
    void onComputeAfterStart();
    void onComputeSetRoute();
    /**
     * Receives the selections to navigate through and the RouteManager.RouteComputeMode to compute
     * with.
     */
    void onNavigateThere(ArrayList<MapSelection> mselectionlist, RouteManager.RouteComputeMode routeType);
}
