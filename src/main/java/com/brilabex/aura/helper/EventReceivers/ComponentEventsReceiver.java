package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.helper.interfaces.ComponentsListener;
import com.brilabex.aura.helper.interfaces.MapsAvailabilityListener;
import com.brilabex.aura.store.data.OfflineMapEntry;
import com.brilabex.aura.store.data.StoreEntry;

import java.util.ArrayList;

/**
 * Relays the core's events about installed components (maps, voices ...) to the listeners
 * registered here. The core calls the static entry methods below, named after the listener
 * methods they deliver.
 */
public class ComponentEventsReceiver extends NativeMethodsHelper {

    public static void registerEventsListener(ComponentsListener listener) {
        registerListener(ComponentsListener.class, listener);
    }

    public static void unregisterEventsListener(ComponentsListener listener) {
        unregisterListener(ComponentsListener.class, listener);
    }

    public static void registerMapsAvailabilityListener(MapsAvailabilityListener listener) {
        registerListener(MapsAvailabilityListener.class, listener);
    }

    public static void unregisterMapsAvailabilityListener(MapsAvailabilityListener listener) {
        unregisterListener(MapsAvailabilityListener.class, listener);
    }

    // Entry points of the core

    public static void onListLoaded(ArrayList<StoreEntry> list, Boolean noLicenseForCurrentLicense) {
        callMethodWhenReady(ComponentsListener.class, "onListLoaded", list, noLicenseForCurrentLicense);
    }

    public static void onConnectionChanged(Boolean isConnected) {
        callMethodWhenReady(ComponentsListener.class, "onConnectionChanged", isConnected);
    }

    public static void onStoreMessage(String message) {
        callMethodWhenReady(ComponentsListener.class, "onStoreMessage", message);
    }

    public static void onInstallFinished(String strId) {
        callMethodWhenReady(ComponentsListener.class, "onInstallFinished", strId);
    }

    public static void onUninstallFinished(String strId) {
        callMethodWhenReady(ComponentsListener.class, "onUninstallFinished", strId);
    }

    public static void onDownloadProgressUpdated(String strId, Short iProgress, Long iReceived, Long iTotalSize) {
        callMethodWhenReady(ComponentsListener.class, "onDownloadProgressUpdated", strId, iProgress, iReceived, iTotalSize);
    }

    public static void onInstallWaiting(String code) {
        callMethodWhenReady(ComponentsListener.class, "onInstallWaiting", code);
    }

    public static void onMapAdded(OfflineMapEntry data) {
        callMethodWhenReady(ComponentsListener.class, "onMapAdded", data);
    }

    public static void onMapsAvailabilityChanged(Boolean available) {
        callMethodWhenReady(MapsAvailabilityListener.class, "onMapsAvailabilityChanged", available);
    }
}
