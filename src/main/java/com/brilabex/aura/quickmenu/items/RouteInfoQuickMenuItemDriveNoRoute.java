package com.brilabex.aura.quickmenu.items;

import android.content.Context;

/**
 * Disabled variant, because there is no route to show.
 */
public class RouteInfoQuickMenuItemDriveNoRoute extends RouteInfoQuickMenuItem {

    public RouteInfoQuickMenuItemDriveNoRoute(Context context) {
        super(context);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
