/*
 * Argument-free core event callback signalling that driving has started.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface DrivingStartedListener extends NativeMethodsHelper.CoreEventListener {
    void onDrivingStarted();
}
