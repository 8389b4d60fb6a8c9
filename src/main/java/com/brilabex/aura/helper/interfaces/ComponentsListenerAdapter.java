/*
 * No-op bodies for the component and store callbacks, so a subclass overrides only the events it
 * handles. register and unregister add or remove this instance through ComponentEventsReceiver,
 * and both are final, so no subclass can change how it joins or leaves the receiver.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.EventReceivers.ComponentEventsReceiver;
import com.brilabex.aura.store.data.OfflineMapEntry;
import com.brilabex.aura.store.data.StoreEntry;

import java.util.ArrayList;

public abstract class ComponentsListenerAdapter implements ComponentsListener {

    public final void unregister() {
        ComponentEventsReceiver.unregisterEventsListener(this);
    }

    public final void register() {
        ComponentEventsReceiver.registerEventsListener(this);
    }

    @Override
    public void onInstallFinished(String strId) {
    }

    @Override
    public void onUninstallFinished(String strId) {
    }

    @Override
    public void onDownloadProgressUpdated(String strId, Short iProgress, Long iReceived, Long iTotalSize) {
    }

    @Override
    public void onInstallWaiting(String code) {
    }

    /**
     * onListLoaded, onStoreMessage and onConnectionChanged are not declared in ComponentsListener
     * itself; they come through StoreBaseListener.
     */
    @Override
    public void onListLoaded(ArrayList<StoreEntry> list, Boolean bUpdateReq) {
    }

    @Override
    public void onStoreMessage(String strMessage) {
    }

    @Override
    public void onConnectionChanged(Boolean bConnected) {
    }

    @Override
    public void onMapAdded(OfflineMapEntry entry) {
    }
}
