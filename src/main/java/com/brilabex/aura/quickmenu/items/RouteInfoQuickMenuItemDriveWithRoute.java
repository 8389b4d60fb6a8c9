package com.brilabex.aura.quickmenu.items;

import android.content.Context;

/**
 * Enabled variant, because there is a driving route to show.
 */
public class RouteInfoQuickMenuItemDriveWithRoute extends RouteInfoQuickMenuItem {

    public RouteInfoQuickMenuItemDriveWithRoute(Context context) {
        super(context);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
