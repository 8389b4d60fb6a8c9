/*
 * Driving-mode item used while a route exists. It registers a finish listener, asks native code to
 * recompute the route in car mode and advances the quick menu. When the computation ends, the base
 * layer is swapped to the route fragment, or to the no-route fragment on error.
 */
package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.drive.fragment.DriveNoRouteFragment;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.views.QuickMenuView;

import cz.talriria.bor3.offlinemaps.R;

public class DriveWithRouteQuickMenuItem extends DriveQuickMenuItem {
    public DriveWithRouteQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public int doAction(final Activity activity, QuickMenuView quickMenuView) {
        int result = super.doAction(activity, quickMenuView);
        if (result != 1) {
            // Registered before the recompute is requested; the listener fires once, after
            // NavigateQuickMenuItem unregisters the route events adapter.
            registerListeners(new OnFinishListener() {
                @Override
                public void finished(boolean success) {
                    Fragments.FragmentBuilder fragmentBuilder = Fragments.getBuilder(activity, R.id.layer_base);
                    if (success) {
                        fragmentBuilder.forClass(DriveWithRouteFragment.class)
                                .withTag("fragment_navigate_car_tag");
                    } else {
                        fragmentBuilder.forClass(DriveNoRouteFragment.class)
                                .withTag("fragment_drive_no_route");
                        // On failure the no-route drive fragment is used and an error toast is
                        // shown.
                        routeComputeFailed(activity);
                    }
                    fragmentBuilder.replace();
                }
            });
            RouteManager.nativeRouteRecompute(RouteManager.RouteComputeMode.MODE_CAR);
            // Relies on mItem, which bindViewHolder sets, so the item must be bound before
            // doAction is called.
            mItem.mQuickMenuSwitcher.switchToNext();
            // Returns 1 even when the switch has started, the same code as the null-activity case.
            result = 1;
        }

        return result;
    }
}
