/*
 * Walking-mode item used while a route exists. It registers a finish listener, requests a
 * pedestrian-mode recompute and advances the quick menu. It then swaps the base layer to the
 * walking route fragment, or to the walk map on failure.
 */
package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.views.QuickMenuView;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

import cz.talriria.bor3.offlinemaps.R;

public class PedestrianWithRouteQuickMenuItem extends PedestrianQuickMenuItem {
    public PedestrianWithRouteQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public int doAction(final Activity activity, QuickMenuView quickMenuView) {
        int result = super.doAction(activity, quickMenuView);
        if (result != 1) {
            // Registered before the recompute request; it fires once, after NavigateQuickMenuItem
            // unregisters the adapter.
            registerListeners(new OnFinishListener() {
                @Override
                public void finished(boolean success) {
                    Fragments.FragmentBuilder fragmentBuilder = Fragments.getBuilder(activity, R.id.layer_base);
                    if (success) {
                        fragmentBuilder.forClass(WalkWithRouteFragment.class)
                                .withTag("fragment_navigate_walk_tag");
                    } else {
                        fragmentBuilder.forClass(MapFragment.class)
                                .withTag("fragment_walk_map");
                        // On failure it falls back to the walk map, without the data bundle the
                        // no-route item passes, and shows an error toast.
                        routeComputeFailed(activity);
                    }
                    fragmentBuilder.replace();
                }
            });
            RouteManager.nativeRouteRecompute(RouteManager.RouteComputeMode.MODE_PEDESTRIAN);
            // Needs mItem from bindViewHolder; the method returns 1 afterwards even though the
            // switch has started.
            mItem.mQuickMenuSwitcher.switchToNext();
            result = 1;
        }

        return result;
    }
}
