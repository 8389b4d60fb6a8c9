package com.brilabex.aura.views.font_specials;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.brilabex.aura.helper.UiUtils;

/**
 * One choice of an SToggleButtonGroup. Its drawable state follows the group (duplicated parent
 * state), so the checked choice is told apart by its text: accent colour and bold; the others keep
 * the layout's text colour.
 */
public class SToggleButton extends STextView implements Checkable {

    private boolean mChecked;
    private final ColorStateList mDefaultTextColors;
    private final Typeface mDefaultTypeface;

    public SToggleButton(Context context) {
        this(context, null);
    }

    public SToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefaultTextColors = getTextColors();
        mDefaultTypeface = getTypeface();
        setClickable(true);
        applyCheckedLook();
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            applyCheckedLook();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    private void applyCheckedLook() {
        if (isInEditMode()) {
            return;
        }
        if (mChecked) {
            setTextColor(UiUtils.getColorAccent(getContext()));
        } else {
            setTextColor(mDefaultTextColors);
        }
        setTypeface(mChecked ? Typeface.create(mDefaultTypeface, Typeface.BOLD) : mDefaultTypeface);
    }
}
