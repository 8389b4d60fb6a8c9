package com.brilabex.aura.quickmenu.items;

import android.content.Context;

/**
 * Enabled variant, because there is a walking route to show.
 */
public class RouteInfoQuickMenuItemWalkWithRoute extends RouteInfoQuickMenuItem {

    public RouteInfoQuickMenuItemWalkWithRoute(Context context) {
        super(context);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
