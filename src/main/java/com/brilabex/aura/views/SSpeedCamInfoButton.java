/*
 * Info button for speed cameras that uses the base three-state label logic with the speed camera
 * icon and a licence check from native code. Because it is not an online feature, it starts
 * enabled without any connection check.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.brilabex.aura.license.LicenseInfo;

import cz.talriria.bor3.offlinemaps.R;

public class SSpeedCamInfoButton extends SInfoButton {

    public SSpeedCamInfoButton(Context context) {
        super(context);
    }

    public SSpeedCamInfoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSpeedCamInfoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SSpeedCamInfoButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean hasLicence() {
        return isInEditMode() || LicenseInfo.nativeHasSpeedcamLicense();
    }

    @Override
    protected int getIconId() {
        return R.drawable.ic_speedcam;
    }

    @Override
    protected boolean isOnlineFeature() {
        return false;
    }
}
