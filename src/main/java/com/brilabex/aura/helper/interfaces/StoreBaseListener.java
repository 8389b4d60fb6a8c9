/*
 * Core event listener for the store: a loaded entry list with a license flag, connection changes,
 * and text messages.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.store.data.StoreEntry;

import java.util.ArrayList;

public interface StoreBaseListener extends NativeMethodsHelper.CoreEventListener{
    void onListLoaded(ArrayList<StoreEntry> list, Boolean noLicenseForCurrentLicense);
    void onConnectionChanged(Boolean isConnected);
    void onStoreMessage(String message);
}
