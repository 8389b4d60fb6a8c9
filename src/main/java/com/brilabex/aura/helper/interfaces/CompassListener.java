/*
 * Core event callback that delivers a changed rotation angle as a Float.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface CompassListener extends NativeMethodsHelper.CoreEventListener {
    void onRotationChanged(Float angle);
}
