package com.brilabex.aura.dashboard;

import android.content.Context;
import android.content.res.Resources;

import com.brilabex.aura.dashboard.fragment.DashboardFragment;
import com.brilabex.aura.helper.ParcelableStringSparseArray;

/**
 * One tile of the dashboard, bound to the widget item it shows.
 */
public abstract class DashboardPlugin {

    protected WidgetItem mWidgetItem;

    protected DashboardPlugin(WidgetItem widgetItem) {
        mWidgetItem = widgetItem;
    }

    public abstract int getPluginImage();

    public abstract String getPluginLabel(Resources resources);

    /**
     * Runs when the tile is tapped.
     */
    public abstract void performAction(DashboardFragment dashboardFragment);

    /**
     * Memo tiles (MemoDashPlugin) add their label to the list kept under their widget type
     * (ordinal) in the array; other tiles add nothing. Nothing calls it.
     */
    public void addToSparseArray(Resources resources, ParcelableStringSparseArray pluginNamesSparseArray) {
    }

    /**
     * For when the memo the tile shows was removed. Returns true when the tile goes away with it;
     * tiles that stay (home, work) clear themselves and return false. The dashboard does not call
     * it: its tiles show no memo (their memo id is -1).
     */
    public boolean memoRemoved(Context context) {
        return true;
    }

    /**
     * Forgets any state taken from a removed memo.
     */
    public void clear() {
    }
}
