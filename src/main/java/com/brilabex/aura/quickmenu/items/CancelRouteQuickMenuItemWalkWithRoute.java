/*
 * Cancel-route variant for walking with a route: it is always enabled, and it tags the cancel
 * analytics event as "pedestrian".
 */
package com.brilabex.aura.quickmenu.items;

import android.content.Context;

public class CancelRouteQuickMenuItemWalkWithRoute extends CancelRouteQuickMenuItem {
    public CancelRouteQuickMenuItemWalkWithRoute(Context context) {
        super(context);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    protected String getRouteType() {
        return "pedestrian";
    }
}
