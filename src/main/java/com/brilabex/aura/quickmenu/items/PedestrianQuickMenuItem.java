/*
 * Shared base for the two switch-to-walking items, fixing the title, icon and tracking name. Its
 * doAction only logs the switch and leaves the mode change to the subclasses.
 */
package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.views.QuickMenuView;

import cz.talriria.bor3.offlinemaps.R;

public abstract class PedestrianQuickMenuItem extends NavigateQuickMenuItem {

    public PedestrianQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public String getItemTrackingName() {
        return "switch to walking";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_quickMenu_pedestrianMode;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_pedestrian;
    }

    /**
     * Returns 1 for a null activity. Otherwise it tracks with the plain route info provider, adds
     * no extra attributes and returns 0.
     */
    @Override
    public int doAction(final Activity activity, QuickMenuView quickMenuView) {
        if (activity == null) {
            return 1;
        }
        InfinarioAnalyticsLogger.getInstance(activity).track("Switch to walking",
            new SimpleRouteInfoInfinarioProvider());
        return 0;
    }
}
