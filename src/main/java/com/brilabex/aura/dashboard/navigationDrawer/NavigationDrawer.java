package com.brilabex.aura.dashboard.navigationDrawer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brilabex.aura.actionbar.DrawerIF;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.dashboard.fragment.DashboardFragment;

import cz.talriria.bor3.offlinemaps.R;

/**
 * The app's menu: the dashboard shown on the dashboard layer over the map.
 */
public class NavigationDrawer {

    public static final String TAG = "fragment_dashboard_tag";

    /**
     * Hands the toggle to the screen that owns the drawer; nothing happens without one.
     */
    public static void toggleDrawer(DrawerIF drawer) {
        if (drawer != null) {
            drawer.toggleDrawer();
        }
    }

    /**
     * Opens the dashboard, or closes it when it is the screen on top. A DrawerIF can toggle with
     * this.
     */
    public static void toggleDashboard(FragmentActivity activity) {
        final Fragment dashboard = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (dashboard != null && dashboard.isAdded()) {
            Fragments.clearBackStack(activity, TAG, true, Fragments.POP_INCLUSIVE);
        } else {
            Fragments.getBuilder(activity, R.id.layer_dashboard)
                    .forClass(DashboardFragment.class)
                    .withTag(TAG)
                    .addToBackStack(true)
                    .add();
        }
    }
}
