package com.brilabex.aura.views.font_specials;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.resources.Typefaces;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Edit text in the app's font; a string resource given as android:hint in a layout is shown in
 * the engine's translation.
 */
public class SEditText extends AppCompatEditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public SEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setTypeface(Typefaces.getFont(context, R.string.font_open_sans));
            final int hintRes = attrs != null ? attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0) : 0;
            if (hintRes != 0) {
                setHint(ResourceManager.getResourceOrCoreString(context, this, hintRes));
            }
        }
    }
}
