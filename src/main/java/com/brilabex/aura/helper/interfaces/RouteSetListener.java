/*
 * Core event listener signalling that the core has set a route.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface RouteSetListener extends NativeMethodsHelper.CoreEventListener{
    void onCoreSetRoute();
}
