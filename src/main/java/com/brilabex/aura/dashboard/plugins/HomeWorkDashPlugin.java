/*
 * Shared base for the home and work dashboard widgets. A click logs a dashboard analytics event
 * tagged with the widget type and whether a place is assigned, records a home or work navigation
 * from the dashboard, then opens the map. Removing the memo calls clear() on the widget and
 * returns false.
 */
package com.brilabex.aura.dashboard.plugins;

import android.content.Context;

import com.brilabex.aura.analytics.AnalyticsEvent;
import com.brilabex.aura.analytics.AnalyticsInterface;
import com.brilabex.aura.analytics.BrilabexAnalyticsLogger;
import com.brilabex.aura.dashboard.WidgetItem;
import com.brilabex.aura.dashboard.fragment.DashboardFragment;
import com.brilabex.aura.helper.tracker.HomeWorkTracker;

public abstract class HomeWorkDashPlugin extends NavigableDashPlugin {

    protected HomeWorkDashPlugin(WidgetItem widgetItem) {
        super(widgetItem);
    }

    /**
     * A memo id of -1 marks a widget with no place assigned yet.
     */
    public boolean isSet() {
        return mWidgetItem.getMemoId() != -1;
    }

    @Override
    public void performAction(DashboardFragment dashboardFragment) {
        final AnalyticsEvent clickEvent = BrilabexAnalyticsLogger.getAnalyticsEvent(dashboardFragment.getActivity(), AnalyticsInterface.EventType.DASHBOARD)
                .setName("Dashboard");

        // Any other widget type matches no case, so the event is logged with only its name set.
        switch (mWidgetItem.getType()) {
            case widgetTypeHome:
                clickEvent.setValue("Dashboard - overview", "Home widget");
                clickEvent.setValue("Home widget is set", isSet());

                HomeWorkTracker.trackNavigate(dashboardFragment.getContext(), "home", "dashboard");
                break;
            case widgetTypeWork:
                clickEvent.setValue("Dashboard - overview", "Work widget");
                clickEvent.setValue("Work widget is set", isSet());

                HomeWorkTracker.trackNavigate(dashboardFragment.getContext(), "work", "dashboard");
                break;
        }

        // The event is logged and recycled before the map opens, so it must not be touched after
        // this call.
        clickEvent.logAndRecycle();

        performMapFragment(dashboardFragment.getActivity());
    }

    @Override
    public boolean memoRemoved(Context context) {
        // The widget is reset here rather than removed, and the result is false in every case.
        clear();

        return false;
    }
}
