/*
 * Hiding behavior for the compass: setMargin slides its top margin from the start value toward
 * 1.25 child heights above the top as the sheet offset goes from 0 to 1. After
 * setOrientationChanged(true), the next call rebases the start on the compassMarginTop dimension,
 * recomputes the end and clears the flag.
 */
package com.brilabex.aura.views.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cz.talriria.bor3.offlinemaps.R;

public class PoiDetailCompassHidingBehavior extends AbstractPoiDetailViewHidingBehavior {

    private boolean mOrientationChanged = false;
    private int mInitMarginTopCompass = 0;

    public PoiDetailCompassHidingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setMargin(float slideOffset, View child) {
        if (mFinishMarginTop == 0) {
            mChildLp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            mInitMarginTop = mChildLp.topMargin;
            mInitMarginTopCompass = mInitMarginTop;
            // The finish value is a delta. With a height of 40 and a start of 16 it is -50 - 16 =
            // -66, so offset 0.5 gives 16 - 33 = -17 and offset 1 gives -50.
            mFinishMarginTop = (int) (-child.getHeight() * HIDING_DISTANCE_MULTIPLIER) - mInitMarginTop;
        }

        if (mOrientationChanged) {
            // Read from resources so that the dimension for the new configuration applies.
            mInitMarginTopCompass = child.getResources().getDimensionPixelOffset(R.dimen.compassMarginTop);
            mInitMarginTop = mInitMarginTopCompass;
            mFinishMarginTop = (int) (-child.getHeight() * HIDING_DISTANCE_MULTIPLIER) - mInitMarginTop;
            mOrientationChanged = false;
        }

        mChildLp.topMargin = mInitMarginTop + (int) (mFinishMarginTop * slideOffset);
        child.requestLayout();
    }

    public void setOrientationChanged(boolean orientationChanged) {
        mOrientationChanged = orientationChanged;
    }
}
