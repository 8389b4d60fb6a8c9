/*
 * Shared base for the two switch-to-driving items. It fixes the title, icon and tracking name. Its
 * doAction only logs the switch and leaves the actual mode change to the subclasses.
 */
package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.views.QuickMenuView;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

public abstract class DriveQuickMenuItem extends NavigateQuickMenuItem {
    public DriveQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public String getItemTrackingName() {
        return "switch to driving";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_quickMenu_drivingMode;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_car;
    }

    /**
     * Returns 1 for a null activity and 0 after tracking; subclasses stop on 1 and build on 0.
     */
    @Override
    public int doAction(final Activity activity, QuickMenuView quickMenuView) {
        if (activity == null) {
            return 1;
        }
        InfinarioAnalyticsLogger.getInstance(activity).track("Switch to driving",
            new SimpleRouteInfoInfinarioProvider() {
                @Override
                public void fillAttributes(Map<String, Object> attributes) {
                    super.fillAttributes(attributes);
                    // Adds the source on top of the route info that the parent provider fills in.
                    attributes.put("source", "quickmenu");
                }
            });
        return 0;
    }
}
