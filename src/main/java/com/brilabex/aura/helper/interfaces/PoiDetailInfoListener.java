/*
 * Core event listener that receives an online information entry for a POI detail.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.poi.OnlinePoiInfoEntry;

public interface PoiDetailInfoListener extends NativeMethodsHelper.CoreEventListener {
    void onUpdateOnlineInfo(OnlinePoiInfoEntry entry);
}
