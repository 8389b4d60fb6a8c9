package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.brilabex.aura.resources.ResourceManager;

/**
 * Preference whose title in the XML is a core string key; the row shows the core's text for it.
 * Subclasses set themselves up in initPref, which their constructors call.
 */
public class CoreTitlePreference extends Preference {

    public CoreTitlePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CoreTitlePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreTitlePreference(Context context) {
        super(context);
    }

    /**
     * Set-up hook for subclasses, called from their constructors; overrides call super first.
     */
    protected void initPref(Context context, AttributeSet attrs) {
    }

    @Override
    public CharSequence getTitle() {
        final CharSequence title = super.getTitle();
        return title != null ? ResourceManager.getCoreString(title.toString()) : null;
    }
}
