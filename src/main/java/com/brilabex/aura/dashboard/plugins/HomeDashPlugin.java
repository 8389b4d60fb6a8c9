/*
 * Home-location dashboard plugin that supplies the home memo type, home icon and a localised
 * label, while click handling, analytics and the set and clear logic come from the shared home and
 * work base class.
 */
package com.brilabex.aura.dashboard.plugins;

import android.content.res.Resources;

import com.brilabex.aura.dashboard.DashboardPlugin;
import com.brilabex.aura.dashboard.WidgetItem;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.resources.ResourceManager;

import cz.talriria.bor3.offlinemaps.R;

public class HomeDashPlugin extends HomeWorkDashPlugin {

    public static DashboardPlugin newInstance(WidgetItem widgetItem) {
        // Null means a new widget, defaulting to the home type and half-row size.
        if (widgetItem == null) {
            widgetItem = new WidgetItem(WidgetItem.EWidgetType.widgetTypeHome, WidgetItem.EWidgetSize.widgetSizeHalfRow);
        }

        return new HomeDashPlugin(widgetItem);
    }

    private HomeDashPlugin(WidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    protected MemoItem.EMemoType getType() {
        return MemoItem.EMemoType.memoHome;
    }

    @Override
    public int getPluginImage() {
        return R.drawable.ic_home;
    }

    @Override
    public String getPluginLabel(Resources resources) {
        return ResourceManager.getCoreString(resources, R.string.anui_dashboard_home);
    }
}
