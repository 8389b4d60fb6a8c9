package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.helper.interfaces.StoreBaseListener;
import com.brilabex.aura.store.data.StoreEntry;

import java.util.ArrayList;

/**
 * Relays the core's store list events to the listeners registered here. The core calls the static
 * entry methods below, named after the listener methods they deliver.
 */
public class StoreBaseEventsReceiver extends NativeMethodsHelper {

    public static void registerEventsListener(StoreBaseListener listener) {
        registerListener(StoreBaseListener.class, listener);
    }

    public static void unregisterEventsListener(StoreBaseListener listener) {
        unregisterListener(StoreBaseListener.class, listener);
    }

    // Entry points of the core

    public static void onListLoaded(ArrayList<StoreEntry> list, Boolean noLicenseForCurrentLicense) {
        callMethodWhenReady(StoreBaseListener.class, "onListLoaded", list, noLicenseForCurrentLicense);
    }

    public static void onConnectionChanged(Boolean isConnected) {
        callMethodWhenReady(StoreBaseListener.class, "onConnectionChanged", isConnected);
    }

    public static void onStoreMessage(String message) {
        callMethodWhenReady(StoreBaseListener.class, "onStoreMessage", message);
    }
}
