/*
 * Provides the work variant of the home/work dashboard widget by plugging the work memo type, work
 * icon and work label into HomeWorkDashPlugin through overrides.
 */
package com.brilabex.aura.dashboard.plugins;

import android.content.res.Resources;

import com.brilabex.aura.dashboard.DashboardPlugin;
import com.brilabex.aura.dashboard.WidgetItem;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.resources.ResourceManager;

import cz.talriria.bor3.offlinemaps.R;

public class WorkDashPlugin extends HomeWorkDashPlugin {

    /**
     * A null widget is replaced by a default half-row work widget. A widget that is passed in is
     * used as it is.
     */
    public static DashboardPlugin newInstance(WidgetItem widget) {
        if (widget == null) {
            widget = new WidgetItem(WidgetItem.EWidgetType.widgetTypeWork, WidgetItem.EWidgetSize.widgetSizeHalfRow);
        }

        return new WorkDashPlugin(widget);
    }

    /**
     * The constructor is private, so every instance is created through newInstance and gets its
     * null handling.
     */
    private WorkDashPlugin(WidgetItem widget) {
        super(widget);
    }

    @Override
    protected MemoItem.EMemoType getType() {
        return MemoItem.EMemoType.memoWork;
    }

    @Override
    public int getPluginImage() {
        return R.drawable.ic_work;
    }

    @Override
    public String getPluginLabel(Resources resources) {
        return ResourceManager.getCoreString(resources, R.string.anui_dashboard_work);
    }
}
