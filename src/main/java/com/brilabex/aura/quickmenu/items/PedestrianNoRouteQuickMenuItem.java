/*
 * Walking-mode item used when no route is active. It logs through the parent, and its deferred
 * Runnable replaces the base layer with the map fragment, opened with driving autoswitch disabled.
 */
package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.views.QuickMenuView;

import cz.talriria.bor3.offlinemaps.R;

public class PedestrianNoRouteQuickMenuItem extends PedestrianQuickMenuItem {
    public PedestrianNoRouteQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        int result = super.doAction(activity, quickMenuView);
        // The parent's failure code 1 passes through; any other parent result becomes 0.
        return (result == 1) ? result : 0;
    }

    @Override
    public Runnable getDelayedAction(final Activity activity) {
        // The bundle is built once, when getDelayedAction is called, and then captured by the
        // Runnable.
        final Bundle data = new Bundle(1);
        data.putBoolean("enable_driving_autoswitch", false);
        return new Runnable() {
            @Override
            public void run() {
                Fragments.getBuilder(activity, R.id.layer_base)
                        .forClass(MapFragment.class)
                        .withTag("fragment_walk_map")
                        .setData(data)
                        .replace();
            }
        };
    }
}
