package com.brilabex.aura.dashboard;

/**
 * Engine calls for the dashboard's widgets.
 */
public class WidgetManager {

    /**
     * True when the licence includes the head-up display.
     */
    public static native boolean nativeIsHudAllowed();
}
