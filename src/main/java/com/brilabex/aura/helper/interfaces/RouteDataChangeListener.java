/*
 * Core event listener for changes to route data: a changed finish, and waypoints removed or
 * inserted.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.search.model.data.SearchItem;

import java.util.ArrayList;

//for receiving native events
public interface RouteDataChangeListener extends NativeMethodsHelper.CoreEventListener{
    void onFinishChanged(ArrayList<SearchItem> list);
    void onWaypointRemoved(Integer index);
    /**
     * The index is boxed, so it can be null, and it comes with the list of items being inserted.
     */
    void onWaypointInserted(Integer index, ArrayList<ListItem> item);
}
