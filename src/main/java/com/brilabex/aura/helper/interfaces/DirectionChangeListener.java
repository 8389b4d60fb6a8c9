/*
 * Core event callback that hands a DirectionStatus to the listener on a direction change.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.route.data.DirectionStatus;

public interface DirectionChangeListener extends NativeMethodsHelper.CoreEventListener {
    void onDirectionChange(DirectionStatus data);
}
