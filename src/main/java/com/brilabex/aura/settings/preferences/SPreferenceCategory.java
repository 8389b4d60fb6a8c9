/*
 * Preference category whose title is resolved through ResourceManager and can be upper-cased. The
 * SPreferenceCategory styleable flag controls case.
 */
package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

import com.brilabex.aura.R;
import com.brilabex.aura.resources.ResourceManager;

public class SPreferenceCategory extends PreferenceCategory {
    public SPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without attributes, the title keeps its case. With attributes but no flag, the default
        // true upper-cases it.
        boolean enableCapitalize = false;

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SPreferenceCategory, 0, 0);
            enableCapitalize = a.getBoolean(0, true);
            a.recycle();
        }

        // Uses the declared title text as the lookup string. The title must be set, because
        // toString is called on it directly.
        final String coreTitle = ResourceManager.getCoreString(getTitle().toString());
        if (enableCapitalize) {
            // toUpperCase without a locale argument follows the device's default locale.
            setTitle(coreTitle.toUpperCase());
        } else {
            setTitle(coreTitle);
        }
    }
}
