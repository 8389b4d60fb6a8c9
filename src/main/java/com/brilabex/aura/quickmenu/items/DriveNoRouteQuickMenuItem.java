/*
 * Driving-mode item used when no route is active. It logs the switch through the parent, then its
 * deferred Runnable swaps the base layer to the drive-without-route fragment.
 */
package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.drive.fragment.DriveNoRouteFragment;
import com.brilabex.aura.views.QuickMenuView;

import cz.talriria.bor3.offlinemaps.R;

public class DriveNoRouteQuickMenuItem extends DriveQuickMenuItem {
    public DriveNoRouteQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public int doAction(final Activity activity, QuickMenuView quickMenuView) {
        int result = super.doAction(activity, quickMenuView);
        // Keeps the parent's failure code 1 and maps any other result to 0.
        return (result == 1) ? result : 0;
    }

    @Override
    public Runnable getDelayedAction(final Activity activity) {
        return new Runnable() {
            @Override
            public void run() {
                // Runs only when the caller executes the Runnable, and replaces the base layer
                // content under the drive-no-route tag.
                Fragments.getBuilder(activity, R.id.layer_base)
                        .forClass(DriveNoRouteFragment.class)
                        .withTag("fragment_drive_no_route")
                        .replace();
            }
        };
    }
}
