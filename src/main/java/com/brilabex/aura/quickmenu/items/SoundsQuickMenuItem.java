package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.brilabex.aura.views.QuickMenuView;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the sounds submenu: voice and alerts, alerts only (voice muted) or everything muted. Its
 * icon follows the option in effect.
 */
public class SoundsQuickMenuItem extends ActionItem {

    private final List<QuickMenuItem> mSubItems = new ArrayList<>();

    public SoundsQuickMenuItem(Context context) {
        super(context);
        mSubItems.add(new VoiceSubQuickMenuItem(context, this));
        mSubItems.add(new MuteVoiceSubQuickMenuItem(context, this));
        mSubItems.add(new MuteAllSubQuickMenuItem(context, this));
    }

    @Override
    public String getItemTrackingName() {
        return "sounds";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_quickMenu_sounds;
    }

    @Override
    protected int getIconResId() {
        for (QuickMenuItem item : mSubItems) {
            if (((SoundsSubQuickMenuItem) item).isSelected()) {
                return ((SoundsSubQuickMenuItem) item).getIconResId();
            }
        }
        return R.drawable.ic_sounds_voice;
    }

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        if (activity == null) {
            return 1;
        }
        quickMenuView.switchToMenu(mSubItems, R.string.anui_quickMenu_sounds);
        return 2;
    }
}
