/*
 * Quick menu item that cancels the active route. doAction only logs an analytics event tagged with
 * the route type that the subclass supplies. The native cancel runs later, in the Runnable from
 * getDelayedAction. Subclasses decide the route type and whether the item is enabled.
 */
package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.views.QuickMenuView;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

public abstract class CancelRouteQuickMenuItem extends ActionItem {

    public CancelRouteQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public String getItemTrackingName() {
        return "cancel route";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_quickMenu_cancelRoute;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_cancel_route;
    }

    /**
     * Returns true paired with the brick red color resource; the caller decides how the pair is
     * applied.
     */
    @Override
    public Pair<Boolean, Integer> finalColor() {
        return new Pair<>(true, R.color.brick_red);
    }

    @Override
    public int doAction(final Activity activity, QuickMenuView quickMenuView) {
        // A null activity returns 1 without logging; once the event is tracked the method returns
        // 0.
        if (activity == null) {
            return 1;
        }
        InfinarioAnalyticsLogger.getInstance(activity).track("Cancel route",
            new InfinarioAnalyticsLogger.AttributeProvider() {
                @Override
                public void fillAttributes(Map<String, Object> attributes) {
                    attributes.put("source", "quick menu");
                    attributes.put("route type", getRouteType());
                }
            });

        return 0;
    }

    @Override
    public Runnable getDelayedAction(final Activity activity) {
        return new Runnable() {
            @Override
            public void run() {
                // The route is cancelled only when the caller runs this Runnable, not inside
                // doAction.
                RouteSummary.nativeCancelRoute();
            }
        };
    }

    protected abstract String getRouteType();
}
