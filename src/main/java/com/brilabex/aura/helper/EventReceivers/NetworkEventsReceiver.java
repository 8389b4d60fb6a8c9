package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.analytics.dataclass.AbTest;
import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.helper.interfaces.ConnectionChangeListener;
import com.brilabex.aura.helper.interfaces.InitClientListener;
import com.brilabex.aura.helper.interfaces.MonetizationListener;
import com.brilabex.aura.helper.interfaces.QuickSearchListener;
import com.brilabex.aura.helper.interfaces.SpeedCamsListener;
import com.brilabex.aura.monetization.MonetizationScreen;
import com.brilabex.aura.search.model.data.ListItem;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Relays the core's online events (connection, client start, account, speed-camera updates,
 * commands, online details ...) to the listeners registered here. The core calls the static entry
 * methods below, named after the listener methods they deliver.
 */
public class NetworkEventsReceiver extends NativeMethodsHelper {

    public static void registerConnectionChangeListener(ConnectionChangeListener listener) {
        registerListener(ConnectionChangeListener.class, listener);
    }

    public static void unregisterConnectionChangeListener(ConnectionChangeListener listener) {
        unregisterListener(ConnectionChangeListener.class, listener);
    }

    public static void registerInitClientListener(InitClientListener listener) {
        registerListener(InitClientListener.class, listener);
    }

    public static void unregisterInitClientListener(InitClientListener listener) {
        unregisterListener(InitClientListener.class, listener);
    }

    public static void registerSpeedCamsListener(SpeedCamsListener listener) {
        registerListener(SpeedCamsListener.class, listener);
    }

    public static void unregisterSpeedCamsListener(SpeedCamsListener listener) {
        unregisterListener(SpeedCamsListener.class, listener);
    }

    public static void registerMonetizationListener(MonetizationListener listener) {
        registerListener(MonetizationListener.class, listener);
    }

    public static void unregisterMonetizationListener(MonetizationListener listener) {
        unregisterListener(MonetizationListener.class, listener);
    }

    public static void registerQuickSearchListener(QuickSearchListener listener) {
        registerListener(QuickSearchListener.class, listener);
    }

    public static void unregisterQuickSearchListener(QuickSearchListener listener) {
        unregisterListener(QuickSearchListener.class, listener);
    }

    // Entry points of the core

    public static void onConnectionChanged(Boolean bConnected) {
        callMethodWhenReady(ConnectionChangeListener.class, "onConnectionChanged", bConnected);
    }

    public static void onInitClientError() {
        callMethodWhenReady(InitClientListener.class, "onInitClientError");
    }

    public static void onInitClientDone(HashSet<AbTest> abTests) {
        callMethodWhenReady(InitClientListener.class, "onInitClientDone", abTests);
    }

    public static void onSpeedCamsUpdateStarted() {
        callMethodWhenReady(SpeedCamsListener.class, "onSpeedCamsUpdateStarted");
    }

    public static void onSpeedCamsUpToDate() {
        callMethodWhenReady(SpeedCamsListener.class, "onSpeedCamsUpToDate");
    }

    public static void onSpeedCamsUpdateFinished() {
        callMethodWhenReady(SpeedCamsListener.class, "onSpeedCamsUpdateFinished");
    }

    public static void onMonetizationLoaded(ArrayList<MonetizationScreen> scr, String header, String description) {
        callMethodWhenReady(MonetizationListener.class, "onMonetizationLoaded", scr, header, description);
    }

    public static void onMonetizationLoadingFailed(String error) {
        callMethodWhenReady(MonetizationListener.class, "onMonetizationLoadingFailed", error);
    }

    public static void onQuickSearchResult(ArrayList<ListItem> list, Boolean isFinished) {
        callMethodWhenReady(QuickSearchListener.class, "onQuickSearchResult", list, isFinished);
    }
}
