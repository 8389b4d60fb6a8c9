/*
 * Core event listener that invalidates scout views and reports a ready route by its index and
 * sub-index.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface ScoutComputeListener extends NativeMethodsHelper.CoreEventListener{
    void invalidateScoutViews();
    void onScoutComputeRouteReady(Integer routeIndex, Integer routeSubIndex);
}
