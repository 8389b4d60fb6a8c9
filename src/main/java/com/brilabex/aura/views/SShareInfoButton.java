/*
 * Info button for location sharing: it uses the share icon and is enabled only with a connection
 * or in the layout editor. Its setInfo ignores the text passed in, so the label is never set.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

public class SShareInfoButton extends SInfoButton {

    public SShareInfoButton(Context context) {
        super(context);
    }

    public SShareInfoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SShareInfoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SShareInfoButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean hasLicence() {
        return isInEditMode() || LicenseInfo.nativeHasLocationShareLicense();
    }

    @Override
    protected int getIconId() {
        return R.drawable.ic_share;
    }

    @Override
    protected boolean isOnlineFeature() {
        return true;
    }

    /**
     * With a licence the switcher is hidden whatever the enabled state; without one it switches to
     * child 1 and is visible only while enabled.
     */
    @Override
    protected void setInfo(ModernViewSwitcher switcher, STextView textView, CharSequence textValue) {
        if (hasLicence()) {
            UiUtils.makeViewVisible(switcher, false, true);
        } else {
            switcher.switchTo(1);
            UiUtils.makeViewVisible(switcher, isEnabled(), true);
        }
    }
}
