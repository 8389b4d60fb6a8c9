package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.helper.interfaces.LicenseListener;

/**
 * Relays the core's licence events to the listeners registered here. The core calls the static
 * entry methods below, named after the listener methods they deliver.
 */
public class LicenseEventsReceiver extends NativeMethodsHelper {

    public static void registerLicenseListener(LicenseListener listener) {
        registerListener(LicenseListener.class, listener);
    }

    public static void unregisterLicenseListener(LicenseListener listener) {
        unregisterListener(LicenseListener.class, listener);
    }

    // Entry points of the core

    public static void onLicenseUpdated() {
        callMethodWhenReady(LicenseListener.class, "onLicenseUpdated");
    }
}
