/*
 * Core event callback reporting whether the connection is now up or down.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface ConnectionChangeListener extends NativeMethodsHelper.CoreEventListener {
    void onConnectionChanged(Boolean bConnected);
}
