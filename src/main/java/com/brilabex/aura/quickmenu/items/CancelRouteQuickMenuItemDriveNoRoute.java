/*
 * Cancel-route variant for driving with no route: it is always disabled, and it tags the cancel
 * analytics event as "car".
 */
package com.brilabex.aura.quickmenu.items;

import android.content.Context;

public class CancelRouteQuickMenuItemDriveNoRoute extends CancelRouteQuickMenuItem {

    public CancelRouteQuickMenuItemDriveNoRoute(Context context) {
        super(context);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    protected String getRouteType() {
        return "car";
    }
}
