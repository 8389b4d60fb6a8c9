/*
 * Core event callback with a flag enabling or disabling map view mode.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface MapViewModeListener extends NativeMethodsHelper.CoreEventListener {
    void OnMapViewModeChanged(Boolean bEnable);
}
