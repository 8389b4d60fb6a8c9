/*
 * Info button for traffic that shows a delay text coloured by traffic level, and needs a
 * connection to be enabled. updateInfo(TrafficItem) stores the item, formats its delay in native
 * code and passes the text to the base updateInfo. That call ends in this class's setInfo, which
 * applies the base three-state logic and then the colour for the item's level.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;

import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.data.TrafficItem;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

public class STrafficInfoButton extends SInfoButton {

    /**
     * Null until the first updateInfo(TrafficItem). setInfo already runs from the base
     * constructor, before this field is assigned, so it must allow null.
     */
    private TrafficItem mTrafficItem;

    public STrafficInfoButton(Context context) {
        super(context);
    }

    public STrafficInfoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public STrafficInfoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public STrafficInfoButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean hasLicence() {
        return isInEditMode() || LicenseInfo.nativeHasTrafficLicense();
    }

    @Override
    protected int getIconId() {
        return R.drawable.ic_traffic;
    }

    @Override
    protected boolean isOnlineFeature() {
        return true;
    }

    @Override
    protected void setInfo(ModernViewSwitcher switcher, STextView textView, CharSequence textValue) {
        super.setInfo(switcher, textView, textValue);

        if (mTrafficItem != null) {
            textView.setTextColor(ResourcesCompat.getColor(getResources(), mTrafficItem.getLevelColor(), getContext().getTheme()));
        }
    }

    public void updateInfo(TrafficItem item) {
        // Stored before the base call because setInfo reads it to pick the colour.
        mTrafficItem = item;
        super.updateInfo(ResourceManager.nativeFormatTimeSpanToShortWords(item.getDelay()));
    }
}
