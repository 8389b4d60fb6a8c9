/*
 * Core event listener that receives the POIs found on the route as a list of PoiListItem entries.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.search.model.data.PoiListItem;

import java.util.ArrayList;

public interface PoiOnRouteListener extends NativeMethodsHelper.CoreEventListener{
    void onPoiOnRoute(ArrayList<PoiListItem> poiList);
}
