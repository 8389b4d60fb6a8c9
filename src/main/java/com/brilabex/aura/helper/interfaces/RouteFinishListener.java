/*
 * Core event listener for a route finishing, in both a normal and a soft form.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface RouteFinishListener extends NativeMethodsHelper.CoreEventListener {
    void onRouteFinished();
    void onRouteFinishedSoft();
}
