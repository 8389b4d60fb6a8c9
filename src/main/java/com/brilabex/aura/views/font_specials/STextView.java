package com.brilabex.aura.views.font_specials;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.resources.Typefaces;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Text view in the app's font whose text can be a core string: a string resource given as
 * android:text in a layout, or passed to setCoreText, is shown in the engine's translation.
 */
public class STextView extends AppCompatTextView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public STextView(Context context) {
        this(context, null);
    }

    public STextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public STextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        setTypeface(Typefaces.getFont(context, R.string.font_open_sans));
        final int textRes = attrs != null ? attrs.getAttributeResourceValue(ANDROID_NS, "text", 0) : 0;
        if (textRes != 0) {
            setText(ResourceManager.getResourceOrCoreString(context, this, textRes));
        }
    }

    /** Shows the core translation of the string resource. */
    public void setCoreText(int stringRes) {
        setText(ResourceManager.getCoreString(getContext(), stringRes));
    }

    /** Shows the core translation of the key. */
    public void setCoreText(String coreKey) {
        setText(ResourceManager.getCoreString(coreKey));
    }
}
