package com.brilabex.aura.navigate;

import android.view.ViewGroup;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.ParkingInfinarioProvider;
import com.brilabex.aura.helper.EventReceivers.BubbleEventsReceiver;
import com.brilabex.aura.helper.interfaces.ActionControlHolderListener;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Offers parking near the destination when the engine finds one: the action routes through the
 * parking place.
 */
public class ParkingActionControlHolder extends ActionControlHolder implements ActionControlHolderListener {

    private MapSelection mParking;
    private String mDisplayMode;

    public ParkingActionControlHolder(ModernViewSwitcher bottomPart, ViewGroup container) {
        super(bottomPart, container);
        BubbleEventsReceiver.registerActionControlHolderListener(this);
    }

    @Override
    public void onShowParkingPlaces(MapSelection userData, String title, String name) {
        mParking = userData;
        mDisplayMode = "parking places";
        show(R.drawable.ic_parking, title, name, ResourceManager.getCoreString(getContext(), R.string.anui_parking_navigate));
        track("shown");
    }

    @Override
    public void onLastMileParkingAvailable(MapSelection userData, String urlType, String icon) {
        mParking = userData;
        mDisplayMode = "last mile";
        show(R.drawable.ic_parking, ResourceManager.getCoreString(getContext(), R.string.anui_parking_lastMile), urlType,
                ResourceManager.getCoreString(getContext(), R.string.anui_parking_navigate));
        track("shown");
    }

    @Override
    protected void onActionClicked() {
        if (mParking != null) {
            RouteManager.nativeTravelVia(mParking);
        }
        track("navigate");
        hide();
    }

    @Override
    protected void onCloseClicked() {
        track("dismissed");
        super.onCloseClicked();
    }

    private void track(String action) {
        InfinarioAnalyticsLogger.getInstance(getContext()).track("Parking",
                new ParkingInfinarioProvider(mDisplayMode, action, null));
    }

    @Override
    public void destroy() {
        BubbleEventsReceiver.unregisterActionControlHolderListener(this);
    }
}
