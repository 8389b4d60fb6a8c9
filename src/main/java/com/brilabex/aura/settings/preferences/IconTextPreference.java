/*
 * Base for preference rows that can show a white-tinted vector icon beside their text. Each
 * constructor calls initPref after the super constructor. initPref reads a flag and a drawable
 * from the IconTextPreference styleable, falling back to a placeholder drawable. The icon is set
 * only when the flag is true.
 */
package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.brilabex.aura.R;
import com.brilabex.aura.helper.UiUtils;

public abstract class IconTextPreference extends CoreTitlePreference {

    private boolean mUseIconTextLayout;

    public IconTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initPref is overridable, so subclass overrides run here, before the subclass's own field
        // initializers and constructor body.
        initPref(context, attrs);
    }

    public IconTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPref(context, attrs);
    }

    public IconTextPreference(Context context) {
        super(context);
        initPref(context, null);
    }

    @Override
    protected void initPref(Context context, AttributeSet attrs) {
        super.initPref(context, attrs);

        final int drawableRes;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconTextPreference, 0, 0);

            // Index 0 is the layout flag and index 1 the icon resource, in the order of the
            // styleable's attributes.
            mUseIconTextLayout = a.getBoolean(0, false);
            drawableRes = a.getResourceId(1, cz.talriria.bor3.offlinemaps.R.drawable.placeholder);
            a.recycle();
        } else {
            drawableRes = cz.talriria.bor3.offlinemaps.R.drawable.placeholder;
        }

        if (mUseIconTextLayout) {
            setIcon(UiUtils.getVectorDrawableWithColorResTint(context, drawableRes, cz.talriria.bor3.offlinemaps.R.color.white));
        }
    }
}
