package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.helper.interfaces.WidgetListener;

/**
 * Relays the request to refresh the dashboard widgets to the listeners registered here. The core
 * calls the static entry methods below, named after the listener methods they deliver.
 */
public class WidgetEventsReceiver extends NativeMethodsHelper {

    public static void registerWidgetListener(WidgetListener listener) {
        registerListener(WidgetListener.class, listener);
    }

    public static void unregisterWidgetListener(WidgetListener listener) {
        unregisterListener(WidgetListener.class, listener);
    }

    // Entry points of the core

    public static void onUpdateWidgets() {
        callMethodWhenReady(WidgetListener.class, "onUpdateWidgets");
    }
}
