package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.RouteInfoInfinarioProvider;
import com.brilabex.aura.route.overview.RouteOverviewFragment;
import com.brilabex.aura.views.QuickMenuView;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

/**
 * Route info item: opens the route overview once the menu has collapsed. Subclasses fix whether
 * there is a route to show.
 */
public abstract class RouteInfoQuickMenuItem extends ActionItem {

    public RouteInfoQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public String getItemTrackingName() {
        return "route info";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_quickMenu_routeInfo;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_route_info;
    }

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        if (activity == null) {
            return 1;
        }
        InfinarioAnalyticsLogger.getInstance(activity).track("Route info", new RouteInfoInfinarioProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                super.fillAttributes(attributes);
                attributes.put("source", "quick menu");
            }
        });
        return 0;
    }

    @Override
    public Runnable getDelayedAction(final Activity activity) {
        return new Runnable() {
            @Override
            public void run() {
                Bundle args = new Bundle();
                args.putParcelable("filter", RouteOverviewFragment.Filter.ALL);
                Fragments.getBuilder(activity, R.id.layer_overlay)
                        .forClass(RouteOverviewFragment.class)
                        .withTag("fragment_route_overview_tag")
                        .addToBackStack(true)
                        .setData(args)
                        .add();
            }
        };
    }
}
