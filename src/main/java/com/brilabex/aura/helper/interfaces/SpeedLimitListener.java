/*
 * Core event listener that receives a SpeedInfoItem each time the speed limit changes.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.map.data.SpeedInfoItem;

//for receiving native events
public interface SpeedLimitListener extends NativeMethodsHelper.CoreEventListener {
    void onSpeedLimitChanged(SpeedInfoItem speed);
}
