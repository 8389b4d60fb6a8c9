/*
 * Hiding behavior for the toolbar. The first call captures its top margin m and height h, and each
 * sheet offset p then sets the margin to m + (int)((-1.25h - m) * p); for example, m 0, h 56 and p
 * 1 give -70.
 */
package com.brilabex.aura.views.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PoiDetailToolbarHidingBehavior extends AbstractPoiDetailViewHidingBehavior {

    public PoiDetailToolbarHidingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setMargin(float slideOffset, View child) {
        if (mFinishMarginTop == 0) {
            mChildLp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            mInitMarginTop = mChildLp.topMargin;
            mFinishMarginTop = (int) (-child.getHeight() * HIDING_DISTANCE_MULTIPLIER) - mInitMarginTop;
        }

        mChildLp.topMargin = mInitMarginTop + (int) (mFinishMarginTop * slideOffset);
        child.requestLayout();
    }
}
