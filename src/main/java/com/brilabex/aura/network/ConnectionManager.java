package com.brilabex.aura.network;

import android.content.Context;

import cz.talriria.bor3.util.WifiUtil;

/**
 * Whether the app is online.
 */
public class ConnectionManager {

    /**
     * @return true while the engine reaches its online services
     */
    public static native boolean nativeIsConnected();

    /**
     * @return true if the device's active network is a connected Wi-Fi network
     */
    public static boolean isWifiConnected(Context context) {
        return context != null && WifiUtil.checkWifi(context);
    }
}
