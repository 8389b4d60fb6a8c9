/*
 * Memo-backed dashboard plugin for contact memos: it supplies the contact memo type and person
 * icon to the shared memo plugin behaviour, and is built only through newInstance since the
 * constructor is private.
 */
package com.brilabex.aura.dashboard.plugins;

import com.brilabex.aura.dashboard.DashboardPlugin;
import com.brilabex.aura.dashboard.WidgetItem;
import com.brilabex.aura.map.data.MemoItem;

import cz.talriria.bor3.offlinemaps.R;

public class ContactDashPlugin extends MemoDashPlugin {

    public static DashboardPlugin newInstance(WidgetItem widgetItem) {
        // A null item means a fresh widget, so it gets the contact type with the half-row size
        // default.
        if (widgetItem == null) {
            widgetItem = new WidgetItem(WidgetItem.EWidgetType.widgetTypeContact, WidgetItem.EWidgetSize.widgetSizeHalfRow);
        }

        return new ContactDashPlugin(widgetItem);
    }

    private ContactDashPlugin(WidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    protected MemoItem.EMemoType getType() {
        return MemoItem.EMemoType.memoContact;
    }

    @Override
    public int getPluginImage() {
        return R.drawable.ic_person;
    }
}
