package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.helper.interfaces.MarketPlaceListener;
import com.brilabex.aura.store.data.ProductDetailEntry;
import com.brilabex.aura.store.data.StoreEntry;

import java.util.ArrayList;

/**
 * Relays the core's map store (purchase) events to the listeners registered here. The core calls
 * the static entry methods below, named after the listener methods they deliver.
 */
public class MarketPlaceEventsReceiver extends NativeMethodsHelper {

    public static void registerEventsListener(MarketPlaceListener listener) {
        registerListener(MarketPlaceListener.class, listener);
    }

    public static void unregisterEventsListener(MarketPlaceListener listener) {
        unregisterListener(MarketPlaceListener.class, listener);
    }

    // Entry points of the core

    public static void onListLoaded(ArrayList<StoreEntry> list, Boolean noLicenseForCurrentLicense) {
        callMethodWhenReady(MarketPlaceListener.class, "onListLoaded", list, noLicenseForCurrentLicense);
    }

    public static void onConnectionChanged(Boolean isConnected) {
        callMethodWhenReady(MarketPlaceListener.class, "onConnectionChanged", isConnected);
    }

    public static void onStoreMessage(String message) {
        callMethodWhenReady(MarketPlaceListener.class, "onStoreMessage", message);
    }

    public static void onProductDetail(ProductDetailEntry detail) {
        callMethodWhenReady(MarketPlaceListener.class, "onProductDetail", detail);
    }

    public static void OnBuyPrepareDone() {
        callMethodWhenReady(MarketPlaceListener.class, "OnBuyPrepareDone");
    }

    public static void onShowError(Integer iErrorState, String strMessage) {
        callMethodWhenReady(MarketPlaceListener.class, "onShowError", iErrorState, strMessage);
    }

    public static void onBuyDone() {
        callMethodWhenReady(MarketPlaceListener.class, "onBuyDone");
    }

    public static void onShowComponents(String strCode, Boolean hasBuyOption) {
        callMethodWhenReady(MarketPlaceListener.class, "onShowComponents", strCode, hasBuyOption);
    }

    public static void onInstallDone() {
        callMethodWhenReady(MarketPlaceListener.class, "onInstallDone");
    }

    public static void onEnterActivationCode() {
        callMethodWhenReady(MarketPlaceListener.class, "onEnterActivationCode");
    }

    public static void onInstallRequired() {
        callMethodWhenReady(MarketPlaceListener.class, "onInstallRequired");
    }
}
