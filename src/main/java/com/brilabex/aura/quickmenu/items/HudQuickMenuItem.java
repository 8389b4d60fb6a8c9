/*
 * Quick menu item for the head-up display. A locked HUD logs a monetization event and shows the
 * premium snackbar. An unlocked one logs that it was turned on and adds the HUD fragment to the
 * dashboard layer with a back stack entry.
 */
package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.dashboard.WidgetManager;
import com.brilabex.aura.hud.HUDFragment;
import com.brilabex.aura.views.QuickMenuView;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

public class HudQuickMenuItem extends PremiumQuickMenuItem {
    public HudQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public String getItemTrackingName() {
        return "hud";
    }

    @Override
    int getPremiumString() {
        return R.string.anui_quickmenu_hud_snackbar;
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_dashboard_hud;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_hud;
    }

    /**
     * Locked whenever the native widget manager does not allow the HUD.
     */
    @Override
    public boolean isLocked() {
        return !WidgetManager.nativeIsHudAllowed();
    }

    @Override
    public int doAction(final Activity activity, final QuickMenuView quickMenuView) {
        // A null activity returns 1 before any lock check; both other branches return 0.
        if (activity == null) {
            return 1;
        }

        // The lock is read from native code through isLocked at tap time, not from a cached value.
        if (isLocked()) {
            InfinarioAnalyticsLogger.getInstance(activity).track("HUD",
                new SimpleRouteInfoInfinarioProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        super.fillAttributes(attributes);
                        attributes.put("action", "monetization launched");
                    }
                });

            showSnackBar(quickMenuView);
        } else {
            InfinarioAnalyticsLogger.getInstance(activity).track("HUD",
                new SimpleRouteInfoInfinarioProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        super.fillAttributes(attributes);
                        attributes.put("action", "turned on");
                    }
                });

            // Added to the dashboard layer with addToBackStack(true); unlike the dash camera item,
            // no lookup by tag happens before adding.
            Fragments.getBuilder(activity, R.id.layer_dashboard)
                    .forClass(HUDFragment.class)
                    .withTag("fragment_hud_tag")
                    .addToBackStack(true)
                    .add();
        }

        return 0;
    }
}
