/*
 * Sounds submenu entry that turns off voice instructions while keeping other sounds. It writes the
 * setting both natively and to shared preferences, clears a global mute, shows a toast, logs
 * analytics, then defers to the parent sub-item. It reads as selected when sounds are not muted
 * and either voice is off or the trial has expired.
 */
package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.utils.GuiUtils;
import com.brilabex.aura.views.QuickMenuView;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

class MuteVoiceSubQuickMenuItem extends SoundsSubQuickMenuItem {
    MuteVoiceSubQuickMenuItem(Context context, SoundsQuickMenuItem parent) {
        super(context, parent);
    }

    @Override
    public String getItemTrackingName() {
        return "mute voice";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_quickMenu_sounds_muteVoice;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_sounds_alerts;
    }

    @Override
    public int doAction(final Activity activity, QuickMenuView quickMenuView) {
        if (activity == null) {
            return 1;
        }

        // The native setting and the shared preference are written together so both stores hold
        // the same value.
        SettingsManager.nativeSetSettings(SettingsManager.ESettingsType.eVoiceInstr, false);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(activity.getResources()
                .getString(R.string.settings_sound_voice_instructions), false).apply();
        // nativeChangeMute flips the mute state, so it is called only when muted, which turns mute
        // off.
        if (SettingsManager.nativeIsMuted()) {
            SettingsManager.nativeChangeMute();
        }
        GuiUtils.showInfoToast(activity, getIconResId(), R.string.anui_quickMenu_sounds_toast_voiceMuted);

        InfinarioAnalyticsLogger.getInstance(activity).track("Sounds",
            new SimpleRouteInfoInfinarioProvider() {
                @Override
                public void fillAttributes(Map<String, Object> attributes) {
                    super.fillAttributes(attributes);
                    attributes.put("action", "alerts only");
                }
            });

        // The result code comes from the parent sub-item's doAction.
        return super.doAction(activity, quickMenuView);
    }

    @Override
    boolean isSelected() {
        boolean lockState = LicenseInfo.nativeIsTrial() && LicenseInfo.nativeIsTrialExpired();
        boolean muteState = SettingsManager.nativeIsMuted();
        // Reduces to: not muted and (trial expired or voice off). Example: not muted, trial
        // active, voice setting 1 gives false; the same with voice setting 0 gives true; muted
        // always gives false.
        return !((!lockState || muteState)
                && (muteState || SettingsManager.nativeGetSettings(SettingsManager.ESettingsType.eVoiceInstr) != 0));
    }

    /**
     * Never lockable or locked, unlike the premium items.
     */
    @Override
    public boolean isLockable() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }
}
