/*
 * Listens for vehicle taps on the map and opens a vehicle detail screen for each one. The
 * constructor registers the instance with MapEventsReceiver, so onVehicleClick calls arrive until
 * destroy unregisters it. Each click packs the selection and address into a bundle, replaces the
 * overlay layer with the detail fragment, then logs an analytics event.
 */
package com.brilabex.aura.map.bubble;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.MapItemsInfinarioProvider;
import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.interfaces.VehicleClickListener;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.detail.VehiclePoiDetailFragment;

import cz.talriria.bor3.offlinemaps.R;

public class VehicleController implements VehicleClickListener {

    private final Context mContext;

    /**
     * The context must be an Activity that also implements FragmentResultCallback, because
     * performVehicleClickAction casts it to both.
     */
    public VehicleController(Context context) {

        mContext = context;

        MapEventsReceiver.registerVehicleClickListener(this);
    }

    /**
     * Stops the click delivery that the constructor registered.
     */
    public void destroy(){
        MapEventsReceiver.unregisterVehicleClickListener(this);
    }

    public void performVehicleClickAction(MapSelection mapSelection, String address) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("poi_sel", mapSelection);
        bundle.putString("poi_title", address);

        // The transaction is added to the back stack, so going back returns to the previous
        // overlay content.
        Fragments.getBuilder((Activity) mContext, R.id.layer_overlay)
                .forClass(VehiclePoiDetailFragment.class).withTag("fragment_poi_detail_tag")
                .setData(bundle)
                .addToBackStack(true)
                .setCallback((FragmentResultCallback) mContext)
                .replace();

        InfinarioAnalyticsLogger.getInstance(mContext).track("Map item actions", new MapItemsInfinarioProvider(mContext, "current position tapped"));
    }

    @Override
    public void onVehicleClick(MapSelection mapSelection, String address) {
        performVehicleClickAction(mapSelection, address);
    }
}
