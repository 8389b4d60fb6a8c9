package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.monetization.MonetizationManager;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.views.QuickMenuView;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

/**
 * Sounds option "voice and alerts": voice instructions on and nothing muted. Voice guidance is a
 * premium feature, locked once the trial has expired.
 */
class VoiceSubQuickMenuItem extends SoundsSubQuickMenuItem {

    VoiceSubQuickMenuItem(Context context, SoundsQuickMenuItem parent) {
        super(context, parent);
    }

    @Override
    public String getItemTrackingName() {
        return "voice and alerts";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_quickMenu_sounds_voice;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_sounds_voice;
    }

    @Override
    public int doAction(final Activity activity, QuickMenuView quickMenuView) {
        if (activity == null) {
            return 1;
        }
        if (isLocked()) {
            Bundle args = new Bundle();
            args.putString("source", "Sounds submenu");
            MonetizationManager.nativeRequestMonetization(args);
            return 3;
        }

        SettingsManager.nativeSetSettings(SettingsManager.ESettingsType.eVoiceInstr, true);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(activity.getResources()
                .getString(R.string.settings_sound_voice_instructions), true).apply();
        if (SettingsManager.nativeIsMuted()) {
            SettingsManager.nativeChangeMute();
        }

        InfinarioAnalyticsLogger.getInstance(activity).track("Sounds",
            new SimpleRouteInfoInfinarioProvider() {
                @Override
                public void fillAttributes(Map<String, Object> attributes) {
                    super.fillAttributes(attributes);
                    attributes.put("action", "voice and alerts");
                }
            });

        return super.doAction(activity, quickMenuView);
    }

    @Override
    boolean isSelected() {
        return !isLocked() && !SettingsManager.nativeIsMuted()
                && SettingsManager.nativeGetSettings(SettingsManager.ESettingsType.eVoiceInstr) != 0;
    }

    @Override
    public boolean isLockable() {
        return LicenseInfo.nativeIsTrial();
    }

    @Override
    public boolean isLocked() {
        return LicenseInfo.nativeIsTrial() && LicenseInfo.nativeIsTrialExpired();
    }
}
