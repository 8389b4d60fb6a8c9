/*
 * Core event callback passing a map update count as an Integer.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface MapUpdateListener extends NativeMethodsHelper.CoreEventListener {
    void onMapUpdateCount(Integer count);
}
