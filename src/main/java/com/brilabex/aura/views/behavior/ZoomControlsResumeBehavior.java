/*
 * Anchors the zoom controls to the resume control with dedicated offsets; placement, following the
 * control and right-to-left mirroring all come from the base behavior.
 */
package com.brilabex.aura.views.behavior;

import android.content.Context;
import android.util.AttributeSet;

import cz.talriria.bor3.offlinemaps.R;

public class ZoomControlsResumeBehavior extends ZoomControlsBaseBehavior {

    public ZoomControlsResumeBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getButtonId() {
        return R.id.controlsResume;
    }

    @Override
    protected int getOffsetX() {
        return R.dimen.zoomControlResumeOffsetX;
    }

    @Override
    protected int getOffsetY() {
        return R.dimen.zoomControlResumeOffsetY;
    }
}
