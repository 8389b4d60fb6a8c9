/*
 * Core event listener with no arguments, signalling that traffic data was received.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

//for receiving native events
public interface TrafficReceivedListener extends NativeMethodsHelper.CoreEventListener{
    void onTrafficReceived();
}
