/*
 * Core event callback receiving the index of a chosen alternative route together with its
 * TrafficItem data.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.route.data.TrafficItem;

public interface AlternativeRouteSelectedListener extends NativeMethodsHelper.CoreEventListener {
    void onAlternativeRouteSelected(Integer routeIndex, TrafficItem data);
}
