package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.analytics.dataclass.AbTest;
import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.helper.interfaces.AccountListener;
import com.brilabex.aura.helper.interfaces.ConnectionChangeListener;
import com.brilabex.aura.helper.interfaces.InitClientListener;
import com.brilabex.aura.helper.interfaces.InvokeCommandListener;
import com.brilabex.aura.helper.interfaces.MonetizationListener;
import com.brilabex.aura.helper.interfaces.PoiDetailInfoListener;
import com.brilabex.aura.helper.interfaces.QuickSearchListener;
import com.brilabex.aura.helper.interfaces.SpeedCamsListener;
import com.brilabex.aura.monetization.MonetizationScreen;
import com.brilabex.aura.network.AccountManager;
import com.brilabex.aura.poi.OnlinePoiInfoEntry;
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

    public static void registerAccountListener(AccountListener listener) {
        registerListener(AccountListener.class, listener);
    }

    public static void unregisterAccountListener(AccountListener listener) {
        unregisterListener(AccountListener.class, listener);
    }

    public static void registerInvokeCommandListener(InvokeCommandListener listener) {
        registerListener(InvokeCommandListener.class, listener);
    }

    public static void unregisterInvokeCommandListener(InvokeCommandListener listener) {
        unregisterListener(InvokeCommandListener.class, listener);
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

    public static void registerPoiDetailInfoListener(PoiDetailInfoListener listener) {
        registerListener(PoiDetailInfoListener.class, listener);
    }

    public static void unregisterPoiDetailInfoListener(PoiDetailInfoListener listener) {
        unregisterListener(PoiDetailInfoListener.class, listener);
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

    public static void onLoginFinished(Boolean success, AccountManager.ELoginStatus status) {
        callMethodWhenReady(AccountListener.class, "onLoginFinished", success, status);
    }

    public static void showWaitingDialog() {
        callMethodWhenReady(AccountListener.class, "showWaitingDialog");
    }

    public static void showWaitingDialogMessage(Integer resId) {
        callMethodWhenReady(AccountListener.class, "showWaitingDialogMessage", resId);
    }

    public static void displayToast(String message) {
        callMethodWhenReady(AccountListener.class, "displayToast", message);
    }

    public static void onDownloadCompleted() {
        callMethodWhenReady(AccountListener.class, "onDownloadCompleted");
    }

    public static void onOpenFragmentInvoked(Integer fragmentIndex, String args) {
        callMethodWhenReady(InvokeCommandListener.class, "onOpenFragmentInvoked", fragmentIndex, args);
    }

    public static void onStoreInvoked(Integer linkType, String tag, String args) {
        callMethodWhenReady(InvokeCommandListener.class, "onStoreInvoked", linkType, tag, args);
    }

    public static void onOpenWebInvoked(String launchUrl) {
        callMethodWhenReady(InvokeCommandListener.class, "onOpenWebInvoked", launchUrl);
    }

    public static void onCloseFragments() {
        callMethodWhenReady(InvokeCommandListener.class, "onCloseFragments");
    }

    public static void onBuyInvoked(Integer iFlags, String strAddress, String strCode) {
        callMethodWhenReady(InvokeCommandListener.class, "onBuyInvoked", iFlags, strAddress, strCode);
    }

    public static void onDownloadMap(String code) {
        callMethodWhenReady(InvokeCommandListener.class, "onDownloadMap", code);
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

    public static void onUpdateOnlineInfo(OnlinePoiInfoEntry entry) {
        callMethodWhenReady(PoiDetailInfoListener.class, "onUpdateOnlineInfo", entry);
    }
}
