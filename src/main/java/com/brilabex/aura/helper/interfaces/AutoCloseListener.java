/*
 * Receives the auto-close time left and a reset notice, both dispatched by WndEventsReceiver.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface AutoCloseListener extends NativeMethodsHelper.CoreEventListener {
    void onAutoClose(Integer timeLeft);

    void onAutoCloseReset();
}
