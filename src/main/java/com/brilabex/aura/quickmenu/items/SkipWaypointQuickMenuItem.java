package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.brilabex.aura.route.Router;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.views.QuickMenuView;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Skips the next waypoint of the route (the first of the route's points before the destination)
 * and recomputes the route from the current position without it. Shown only while the route
 * passes through a waypoint.
 */
public class SkipWaypointQuickMenuItem extends ActionItem {

    public SkipWaypointQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public String getItemTrackingName() {
        return "skip waypoint";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_quickMenu_skipWaypoint;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_skip_waypoint;
    }

    @Override
    public boolean isVisible() {
        return mContext instanceof Activity && RouteNavigateData.getInstance((Activity) mContext).getWaypointsCount() > 1;
    }

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        return activity == null ? 1 : 0;
    }

    @Override
    public Runnable getDelayedAction(final Activity activity) {
        return new Runnable() {
            @Override
            public void run() {
                RouteNavigateData data = RouteNavigateData.getInstance(activity);
                // The destination is the last point; the waypoints come before it.
                if (data.getWaypointsCount() > 1) {
                    data.removeWaypoint(0, activity);
                    new Router(data).computeRoute(Router.START_CURRENT_POSITION, data.getDefaultComputeMode(), false, null);
                }
            }
        };
    }
}
