package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface GpsAccuracyListener extends NativeMethodsHelper.CoreEventListener {
    /**
     * isStrongEnough is a boxed Boolean; unboxing a null value throws.
     */
    void onGpsAccuracyChanged(Boolean isStrongEnough);
}
