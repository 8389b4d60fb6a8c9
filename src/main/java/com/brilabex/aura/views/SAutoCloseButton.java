/*
 * Builds a button from a text label and a circular progress bar inflated from a layout, with the
 * label optionally set from the textId XML attribute. Every constructor funnels into init, which
 * inflates first and only then looks up the child views. enableCountDown(true) makes the progress
 * bar's auto-close callback trigger the button's own click, so a finished countdown acts like a
 * tap.
 */
package com.brilabex.aura.views;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brilabex.aura.views.font_specials.STextView;

import cz.talriria.bor3.offlinemaps.R;

public class SAutoCloseButton extends LinearLayout {

    private STextView mTextView;
    private CircleProgressBar mCircleProgressbar;

    public SAutoCloseButton(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public SAutoCloseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SAutoCloseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SAutoCloseButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        inflate(context, R.layout.layout_resume_button_content, this);
        // A one-entry attribute array, so index 0 of the TypedArray below is textId; a result of 0
        // from getResourceId means the attribute was absent and the layout's own text is kept.
        final int[] attrsArray = new int[] {
                R.attr.textId
        };

        setLayoutTransition(new LayoutTransition());

        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray, defStyleAttr, defStyleRes);
        int textId = ta.getResourceId(0, 0);
        ta.recycle();

        mTextView = (STextView) findViewById(R.id.autoCloseButtonText);
        if (textId != 0) {
            mTextView.setCoreText(textId);
        }

        setClipChildren(false);
        setClickable(true);
        mCircleProgressbar = (CircleProgressBar) findViewById(R.id.autoCloseButtonProgress);
    }

    /**
     * Switches label and progress colours to the day palette; nothing in this class switches them
     * back.
     */
    public void setDayTextColor() {
        Context context = getContext();
        mTextView.setTextColor(ContextCompat.getColorStateList(context, R.color.blue_selector));
        mCircleProgressbar.setColor(ContextCompat.getColor(context, R.color.azure_radiance));
    }

    public void setCoreText(int textId) {
        mTextView.setCoreText(textId);
    }

    /**
     * Only true installs the listener; false installs nothing and leaves any earlier listener in
     * place.
     */
    public void enableCountDown(boolean enable) {
        if (enable) {
            mCircleProgressbar.setOnAutoCloseListener(new CircleProgressBar.OnAutoCloseListener() {
                @Override
                public void onAutoClose() {
                    performClick();
                }
            });
        }
    }
}
