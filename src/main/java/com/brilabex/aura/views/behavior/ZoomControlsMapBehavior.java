/*
 * Anchors the zoom controls to the center button, reusing the free-drive offset dimensions so the
 * menu's spacing matches in both cases and follows the button as it moves.
 */
package com.brilabex.aura.views.behavior;

import android.content.Context;
import android.util.AttributeSet;

import cz.talriria.bor3.offlinemaps.R;

public class ZoomControlsMapBehavior extends ZoomControlsBaseBehavior {

    public ZoomControlsMapBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getButtonId() {
        return R.id.centerButton;
    }

    @Override
    protected int getOffsetX() {
        return R.dimen.zoomControlMapAndFreeDriveOffsetX;
    }

    @Override
    protected int getOffsetY() {
        return R.dimen.zoomControlMapAndFreeDriveOffsetY;
    }

}
