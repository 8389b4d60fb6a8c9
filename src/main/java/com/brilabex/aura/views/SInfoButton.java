/*
 * Base for icon-and-label info buttons whose label area is a view switcher with three states
 * chosen from licence and text. Subclasses supply the icon, whether the feature needs a
 * connection, and the licence check. init inflates the layout, finds the children, then enables
 * the button and applies the state. Because setEnabled is overridden to rerun the state logic,
 * every enable change and every updateInfo call ends in setInfo, which subclasses may override.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.network.ConnectionManager;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

public abstract class SInfoButton extends LinearLayout {

    private ModernViewSwitcher mSwitcher;
    private STextView mText;

    public SInfoButton(Context context) {
        super(context);
        init(context);
    }

    public SInfoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SInfoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SInfoButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_info_button, this);

        ImageView image = (ImageView) findViewById(android.support.design.R.id.icon);
        mSwitcher = (ModernViewSwitcher) findViewById(R.id.switcher);
        mText = (STextView) findViewById(R.id.label);

        image.setImageResource(getIconId());

        setOrientation(HORIZONTAL);
        // Enabled in the layout editor, for offline features, or when native code reports a
        // connection; this call already runs handleState, which is why the views are looked up
        // before it.
        setEnabled(isInEditMode() || !isOnlineFeature() || ConnectionManager.nativeIsConnected());

        handleState();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        handleState();
    }

    /**
     * Reapplies the text already shown, so enable changes keep the current label.
     */
    private void handleState() {
        setInfo(mSwitcher, mText, mText.getText());
    }

    /**
     * Licensed with text shows child 0, licensed with empty text shows child 2, and unlicensed
     * shows child 1; the switcher is made visible only while the button is enabled.
     */
    protected void setInfo(ModernViewSwitcher switcher, STextView textView, CharSequence textValue) {
        if (hasLicence()) {
            textView.setText(textValue);
            if (TextUtils.isEmpty(textValue)) {
                switcher.switchTo(2);
            } else {
                switcher.switchTo(0);
            }
        } else {
            switcher.switchTo(1);
        }

        UiUtils.makeViewVisible(switcher, isEnabled(), true);
    }

    public void updateInfo(String text) {
        setInfo(mSwitcher, mText, text);
    }

    protected abstract int getIconId();
    protected abstract boolean isOnlineFeature();
    public abstract boolean hasLicence();

}
