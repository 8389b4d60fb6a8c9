/*
 * Core event listener with no arguments, signalling that a route waypoint was reached.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

//for receiving native events
public interface RouteWaypointReachedListener extends NativeMethodsHelper.CoreEventListener{
    void onWaypointReached();
}
