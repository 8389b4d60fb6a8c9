package com.brilabex.aura.navigate;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.interfaces.RouteEventsListenerAdapter;
import com.brilabex.aura.helper.interfaces.RouteFinishListener;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

/**
 * Offers walking the rest of the way once the car has come close to the destination (the engine's
 * soft finish): the action recomputes the route for walking and opens walking navigation.
 */
public class SwitchToPedestrianControlHolder extends ActionControlHolder implements RouteFinishListener {

    private RouteEventsListenerAdapter mRecomputeListener;

    public SwitchToPedestrianControlHolder(ModernViewSwitcher bottomPart, ViewGroup container) {
        super(bottomPart, container);
        MapEventsReceiver.registerRouteFinishListener(this);
    }

    @Override
    public void onRouteFinishedSoft() {
        show(R.drawable.ic_pedestrian, ResourceManager.getCoreString(getContext(), R.string.anui_switchToPedestrian_title), null,
                ResourceManager.getCoreString(getContext(), R.string.anui_quickMenu_pedestrianMode));
    }

    @Override
    public void onRouteFinished() {
        hide();
    }

    @Override
    protected void onActionClicked() {
        final Activity activity = Fragments.findActivity(getContext());
        hide();
        if (activity == null) {
            return;
        }
        InfinarioAnalyticsLogger.getInstance(activity).track("Switch to walking", new SimpleRouteInfoInfinarioProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                super.fillAttributes(attributes);
                attributes.put("source", "action control");
            }
        });
        unregisterRecomputeListener();
        mRecomputeListener = new RouteEventsListenerAdapter() {
            @Override
            public void onRouteComputeFinishedAll() {
                unregisterRecomputeListener();
                Fragments.getBuilder(activity, R.id.layer_base)
                        .forClass(WalkWithRouteFragment.class)
                        .withTag("fragment_navigate_walk_tag")
                        .replace();
            }

            @Override
            public void onRouteComputeError(String errorString) {
                unregisterRecomputeListener();
            }
        };
        mRecomputeListener.register();
        RouteManager.nativeRouteRecompute(RouteManager.RouteComputeMode.MODE_PEDESTRIAN);
    }

    private void unregisterRecomputeListener() {
        if (mRecomputeListener != null) {
            mRecomputeListener.unregister();
            mRecomputeListener = null;
        }
    }

    @Override
    public void destroy() {
        MapEventsReceiver.unregisterRouteFinishListener(this);
        unregisterRecomputeListener();
    }
}
