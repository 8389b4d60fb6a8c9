/*
 * Core event callback reporting whether maps are available after a change.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface MapsAvailabilityListener extends NativeMethodsHelper.CoreEventListener {
    void onMapsAvailabilityChanged(Boolean available);
}
