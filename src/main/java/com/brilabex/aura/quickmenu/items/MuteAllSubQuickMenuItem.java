package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.views.QuickMenuView;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

/**
 * Sounds option "mute": no voice and no alerts.
 */
class MuteAllSubQuickMenuItem extends SoundsSubQuickMenuItem {

    MuteAllSubQuickMenuItem(Context context, SoundsQuickMenuItem parent) {
        super(context, parent);
    }

    @Override
    public String getItemTrackingName() {
        return "mute";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_quickMenu_sounds_mute;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_sounds_mute;
    }

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        if (activity == null) {
            return 1;
        }
        if (!SettingsManager.nativeIsMuted()) {
            SettingsManager.nativeChangeMute();
        }

        InfinarioAnalyticsLogger.getInstance(activity).track("Sounds",
            new SimpleRouteInfoInfinarioProvider() {
                @Override
                public void fillAttributes(Map<String, Object> attributes) {
                    super.fillAttributes(attributes);
                    attributes.put("action", "mute");
                }
            });

        return super.doAction(activity, quickMenuView);
    }

    @Override
    boolean isSelected() {
        return SettingsManager.nativeIsMuted();
    }
}
