/*
 * Core event listener told that an avoid of a given RouteManager.AvoidType could not be applied.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.route.RouteManager;

public interface RouteAvoidUnableListener extends NativeMethodsHelper.CoreEventListener {
    void onAvoidUnable(RouteManager.AvoidType type);
}
