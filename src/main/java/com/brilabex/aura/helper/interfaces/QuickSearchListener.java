/*
 * Core event listener for quick search results, which arrive as a list with a boxed isFinished
 * flag that may be null.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.search.model.data.ListItem;

import java.util.ArrayList;

public interface QuickSearchListener extends NativeMethodsHelper.CoreEventListener{
    void onQuickSearchResult(ArrayList<ListItem> list, Boolean isFinished);
}
