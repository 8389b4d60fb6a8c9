package com.brilabex.aura.favorites.fragment;

import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * Result of the newer map picker. It also takes the older picker's result, so a callback handed to
 * either picker is reached. The selection method is one of "current position", "previous",
 * "search" or "browse map".
 */
public interface SelectLocationResultCallbackNew extends SelectLocationResultCallback {
    void onLocationResult(MapSelection mapSelection, MemoItem.EMemoType locationType, String locationName, String selectionMethod);
}
