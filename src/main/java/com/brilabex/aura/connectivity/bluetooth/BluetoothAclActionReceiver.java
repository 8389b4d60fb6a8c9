/*
 * Recomputes the route whenever a broadcast arrives, then shows a result screen. Each onReceive
 * registers the route-events listener and asks RouteManager to recompute with the mode a subclass
 * returns from getRecomputeMode. When the computation finishes or fails, the listener unregisters
 * itself. It then replaces the fragment in the activity's R.id.layer_base container with the one
 * the subclass configures on the builder.
 */
package com.brilabex.aura.connectivity.bluetooth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.helper.interfaces.RouteEventsListenerAdapter;
import com.brilabex.aura.route.RouteManager;

import cz.talriria.bor3.offlinemaps.R;

public abstract class BluetoothAclActionReceiver extends BroadcastReceiver {

    final Activity mActivity;

    public BluetoothAclActionReceiver(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Registering before the recompute starts lets the listener catch its finish or error
        // callback.
        mRouteEventsListener.register();

        RouteManager.nativeRouteRecompute(getRecomputeMode());
    }

    private final RouteEventsListenerAdapter mRouteEventsListener = new RouteEventsListenerAdapter() {
        @Override
        public void onRouteComputeFinishedAll() {
            // Unregistering first means later route computations replace no fragment until another
            // broadcast registers the listener again.
            unregister();
            Fragments.FragmentBuilder fragmentBuilder = Fragments.getBuilder(mActivity, R.id.layer_base);

            provideOnSuccessFragment(fragmentBuilder);

            fragmentBuilder.replace();

        }

        @Override
        public void onRouteComputeError(String message) {
            unregister();
            Fragments.FragmentBuilder fragmentBuilder = Fragments.getBuilder(mActivity, R.id.layer_base);

            provideOnErrorFragment(fragmentBuilder);

            fragmentBuilder.replace();
        }
    };

    protected abstract void provideOnSuccessFragment(Fragments.FragmentBuilder fragmentBuilder);
    protected abstract void provideOnErrorFragment(Fragments.FragmentBuilder fragmentBuilder);

    protected abstract RouteManager.RouteComputeMode getRecomputeMode();
}
