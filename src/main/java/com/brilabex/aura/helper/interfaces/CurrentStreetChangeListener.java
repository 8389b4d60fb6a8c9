package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface CurrentStreetChangeListener extends NativeMethodsHelper.CoreEventListener {
    /**
     * Name of the street the vehicle is on; may be null or empty when there is none.
     */
    void onCurrentStreetChange(String currentStreet);
}
