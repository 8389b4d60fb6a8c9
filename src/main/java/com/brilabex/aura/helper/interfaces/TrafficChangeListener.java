/*
 * Core event listener that receives a TrafficItem each time traffic changes.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.route.data.TrafficItem;

public interface TrafficChangeListener extends NativeMethodsHelper.CoreEventListener{
    void onTrafficChange(TrafficItem traffic);
}
