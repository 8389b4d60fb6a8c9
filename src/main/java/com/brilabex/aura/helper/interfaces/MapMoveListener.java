package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface MapMoveListener extends NativeMethodsHelper.CoreEventListener {
    /**
     * The map started moving, then came to rest.
     */
    void onMapMove();
    void onMapMoveDone();
}
