/*
 * No-op bodies for the marketplace and store callbacks, so a subclass overrides only what it
 * handles. register and unregister add or remove this instance through MarketPlaceEventsReceiver.
 * Both are final, so the registration path stays the same for every subclass.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.EventReceivers.MarketPlaceEventsReceiver;
import com.brilabex.aura.store.data.ProductDetailEntry;
import com.brilabex.aura.store.data.StoreEntry;

import java.util.ArrayList;

public abstract class MarketPlaceListenerAdapter implements MarketPlaceListener {
    public final void unregister() {
        MarketPlaceEventsReceiver.unregisterEventsListener(this);
    }

    public final void register() {
        MarketPlaceEventsReceiver.registerEventsListener(this);
    }

    @Override
    public void onProductDetail(ProductDetailEntry detail) {
    }

    @Override
    public void OnBuyPrepareDone() {
    }

    @Override
    public void onShowError(Integer iErrorState, String strMessage) {
    }

    @Override
    public void onBuyDone() {
    }

    /**
     * The parameter is named strId here and strCode in MarketPlaceListener; Java matches overrides
     * by type, so the same first argument arrives either way.
     */
    @Override
    public void onShowComponents(String strId, Boolean hasBuyOption) {
    }

    @Override
    public void onInstallDone() {
    }

    @Override
    public void onEnterActivationCode() {
    }

    @Override
    public void onInstallRequired() {
    }

    @Override
    public void onListLoaded(ArrayList<StoreEntry> list, Boolean bUpdateReq) {
    }

    @Override
    public void onStoreMessage(String strMessage) {
    }

    @Override
    public void onConnectionChanged(Boolean bConnected) {
    }
}
