/*
 * Settings row that launches an online action chosen by its key. A click on the rate-this-app key
 * calls SettingsManager.rateApp. A click on the online help key calls SettingsManager.help. Any
 * other key, or a missing key, does nothing.
 */
package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.brilabex.aura.settings.data.SettingsManager;

import cz.talriria.bor3.offlinemaps.R;

public class OnlineApplicationPreference extends IconTextPreference {

    private String mKey = null;

    public OnlineApplicationPreference(Context context) {
        super(context);
        init();
    }

    public OnlineApplicationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OnlineApplicationPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Caches the key once the super constructor has finished. onClick compares only this cached
     * value.
     */
    public void init() {
	    mKey = getKey();
    }

    @Override
    protected void onClick() {
        Context context = getContext();
        // A preference declared without a key ignores clicks.
        if (mKey == null) return;
        if (mKey.equals(context.getString(R.string.settings_info_rate_this_app))) {
            SettingsManager.rateApp(context);
        } else if (mKey.equals(context.getString(R.string.settings_info_help_online))) {
	        SettingsManager.help(context);
        }
    }
}
