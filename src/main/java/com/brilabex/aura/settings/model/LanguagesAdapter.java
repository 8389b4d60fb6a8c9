package com.brilabex.aura.settings.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Flags of countries.
 */
public class LanguagesAdapter {

    /**
     * The drawable flag_&lt;iso&gt; (lower case) of the app, or 0 when there is none.
     */
    public static int isoCountryCodeToFlagDrawable(Context context, String iso) {
        if (context == null || TextUtils.isEmpty(iso)) {
            return 0;
        }
        return context.getResources().getIdentifier("flag_" + iso.toLowerCase(Locale.ENGLISH), "drawable", context.getPackageName());
    }
}
