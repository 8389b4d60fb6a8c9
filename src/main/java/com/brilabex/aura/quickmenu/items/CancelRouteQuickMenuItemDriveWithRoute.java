/*
 * Cancel-route variant for driving with a route: it is always enabled, and it tags the cancel
 * analytics event as "car".
 */
package com.brilabex.aura.quickmenu.items;

import android.content.Context;

public class CancelRouteQuickMenuItemDriveWithRoute extends CancelRouteQuickMenuItem {

    public CancelRouteQuickMenuItemDriveWithRoute(Context context) {
        super(context);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    protected String getRouteType() {
        return "car";
    }
}
