package com.brilabex.aura.navigate;

import android.view.ViewGroup;

import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.interfaces.ScoutComputeListener;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Offers the better route the engine's scout computed while navigating: the action switches to
 * it; the offer goes away when the engine invalidates it.
 */
public class ScoutActionControlHolder extends ActionControlHolder implements ScoutComputeListener {

    private int mRouteIndex = -1;
    private int mRouteSubIndex = -1;

    public ScoutActionControlHolder(ModernViewSwitcher bottomPart, ViewGroup container) {
        super(bottomPart, container);
        RouteEventsReceiver.registerScoutComputeListener(this);
    }

    @Override
    public void onScoutComputeRouteReady(Integer routeIndex, Integer routeSubIndex) {
        if (routeIndex == null || routeSubIndex == null) {
            return;
        }
        mRouteIndex = routeIndex;
        mRouteSubIndex = routeSubIndex;
        show(R.drawable.ic_scout, ResourceManager.getCoreString(getContext(), R.string.anui_scout_fasterRoute), null,
                ResourceManager.getCoreString(getContext(), R.string.anui_scout_use));
    }

    @Override
    public void invalidateScoutViews() {
        mRouteIndex = -1;
        mRouteSubIndex = -1;
        hide();
    }

    @Override
    protected void onActionClicked() {
        if (mRouteIndex >= 0) {
            nativeSelectScoutRoute(mRouteIndex, mRouteSubIndex);
        }
        hide();
    }

    @Override
    public void destroy() {
        RouteEventsReceiver.unregisterScoutComputeListener(this);
    }

    /** Makes the scout route of the indices the route navigated. */
    public static native void nativeSelectScoutRoute(int routeIndex, int routeSubIndex);
}
