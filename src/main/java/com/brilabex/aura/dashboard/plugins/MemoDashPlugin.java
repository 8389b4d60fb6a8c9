/*
 * Base for memo-backed dashboard plugins, labelled by the widget item's own name; it also gathers
 * plugin labels by widget type into a sparse array keyed on the type's ordinal.
 */
package com.brilabex.aura.dashboard.plugins;

import android.content.res.Resources;

import com.brilabex.aura.dashboard.WidgetItem;
import com.brilabex.aura.helper.ParcelableStringSparseArray;

import java.util.ArrayList;
import java.util.List;

public abstract class MemoDashPlugin extends NavigableDashPlugin {

    protected MemoDashPlugin(WidgetItem widgetItem) { super(widgetItem); }

    @Override
    public String getPluginLabel(Resources resources) { return mWidgetItem.getName(); }

    @Override
    public void addToSparseArray(Resources resources, ParcelableStringSparseArray pluginNamesSparseArray) {
        // The first plugin of a type creates its list, so two favourite widgets add their labels
        // to one shared list in call order.
        List<String> pluginNamesList = pluginNamesSparseArray.get(mWidgetItem.getType().ordinal());
        if (pluginNamesList == null) {
            pluginNamesList = new ArrayList<>();
            pluginNamesSparseArray.append(mWidgetItem.getType().ordinal(), pluginNamesList);
        }

        pluginNamesList.add(getPluginLabel(resources));
    }
}
