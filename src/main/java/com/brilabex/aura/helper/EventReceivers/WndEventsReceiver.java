/*
 * Static bridge that hands auto-close and custom POI import events to listeners kept by
 * NativeMethodsHelper under their interface class. The register and unregister pairs add or remove
 * one listener under AutoCloseListener or ImportPoiListener. Each on* method passes that class, a
 * method name and any arguments to callMethodWhenReady.
 */
package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.helper.interfaces.AutoCloseListener;
import com.brilabex.aura.helper.interfaces.ImportPoiListener;

public class WndEventsReceiver extends NativeMethodsHelper {

    public static void registerAutoCloseListener(AutoCloseListener listener) {
        registerListener(AutoCloseListener.class, listener);
    }

    public static void unregisterAutoCloseListener(AutoCloseListener listener) {
        unregisterListener(AutoCloseListener.class, listener);
    }

    public static void onAutoClose(int timeLeft) {
        callMethodWhenReady(AutoCloseListener.class, "onAutoClose", timeLeft);
    }

    public static void onAutoCloseReset() {
        callMethodWhenReady(AutoCloseListener.class, "onAutoCloseReset");
    }

    public static void registerImportPoiListener(ImportPoiListener listener) {
        registerListener(ImportPoiListener.class, listener);
    }

    public static void unregisterImportPoiListener(ImportPoiListener listener) {
        unregisterListener(ImportPoiListener.class, listener);
    }

    /**
     * The method name handed on is onPoiImported, which differs from this method's own name.
     */
    public static void onImportCustomPoi() {
        callMethodWhenReady(ImportPoiListener.class, "onPoiImported");
    }
}
