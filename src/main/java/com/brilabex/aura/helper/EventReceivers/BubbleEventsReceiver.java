package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.helper.interfaces.ActionControlHolderListener;
import com.brilabex.aura.helper.interfaces.MapBubbleListener;
import com.brilabex.aura.helper.interfaces.MapClickListener;
import com.brilabex.aura.map.data.BubbleInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * Relays the core's events about places picked on the map (the bubble, map taps, the POI
 * selected) to the listeners registered here. The core calls the static entry methods below,
 * named after the listener methods they deliver.
 */
public class BubbleEventsReceiver extends NativeMethodsHelper {

    public static void registerMapBubbleListener(MapBubbleListener listener) {
        registerListener(MapBubbleListener.class, listener);
    }

    public static void unregisterMapBubbleListener(MapBubbleListener listener) {
        unregisterListener(MapBubbleListener.class, listener);
    }

    public static void registerMapClickListener(MapClickListener listener) {
        registerListener(MapClickListener.class, listener);
    }

    public static void unregisterMapClickListener(MapClickListener listener) {
        unregisterListener(MapClickListener.class, listener);
    }

    public static void registerActionControlHolderListener(ActionControlHolderListener listener) {
        registerListener(ActionControlHolderListener.class, listener);
    }

    public static void unregisterActionControlHolderListener(ActionControlHolderListener listener) {
        unregisterListener(ActionControlHolderListener.class, listener);
    }

    /**
     * Drops the shown bubble: the registered bubbles hide it.
     */
    public static void reset() {
        callMethodWhenReady(MapBubbleListener.class, "onHideBubble");
    }

    // Entry points of the core

    public static void onShowBubble(BubbleInfo data) {
        callMethodWhenReady(MapBubbleListener.class, "onShowBubble", data);
    }

    public static void onHideBubble() {
        callMethodWhenReady(MapBubbleListener.class, "onHideBubble");
    }

    public static void onMoveBubble(Boolean show) {
        callMethodWhenReady(MapBubbleListener.class, "onMoveBubble", show);
    }

    public static void onMapClicked(String textId, MapSelection userData) {
        callMethodWhenReady(MapClickListener.class, "onMapClicked", textId, userData);
    }

    public static void onShowParkingPlaces(MapSelection userData, String title, String name) {
        callMethodWhenReady(ActionControlHolderListener.class, "onShowParkingPlaces", userData, title, name);
    }

    public static void onLastMileParkingAvailable(MapSelection userData, String urlType, String icon) {
        callMethodWhenReady(ActionControlHolderListener.class, "onLastMileParkingAvailable", userData, urlType, icon);
    }
}
