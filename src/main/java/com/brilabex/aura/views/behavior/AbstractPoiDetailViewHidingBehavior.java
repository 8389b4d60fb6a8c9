/*
 * Base CoordinatorLayout behavior that moves a view in step with a PoiDetailView bottom sheet.
 * Each time the sheet changes, it installs a state callback on the sheet if none is set. It then
 * passes the sheet's current slide offset to the subclass's setMargin, which turns the offset into
 * a top margin. The callback snaps that offset to 1 when the sheet is expanded and to 0 when it is
 * collapsed.
 */
package com.brilabex.aura.views.behavior;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.views.PoiDetailView;

public abstract class AbstractPoiDetailViewHidingBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Subclasses fill these in on their first setMargin call, and a finish margin of 0 means they
     * have not been computed yet.
     */
    protected int mFinishMarginTop = 0;
    protected int mInitMarginTop = 0;
    protected ViewGroup.MarginLayoutParams mChildLp;

    /**
     * Hiding distance as a multiple of the child's height. Being static, it is shared by every
     * instance.
     */
    protected static float HIDING_DISTANCE_MULTIPLIER = 1.25f;

    public AbstractPoiDetailViewHidingBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof PoiDetailView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, final View child, View dependency) {
        final PoiDetailView poiDetailView = (PoiDetailView) dependency;
        // onDependentViewChanged runs repeatedly, so the callback is installed only while the
        // sheet reports none set.
        if (!poiDetailView.isOnStateChangedCallbackSet()) {
            poiDetailView.setOnStateChangedCallback(new PoiDetailView.BottomSheetOnStateChangedCallback() {
                @Override
                public void OnBottomSheetStateChanged(int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_EXPANDED:
                            setMargin(1, child);
                            break;
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            setMargin(0, child);
                            break;
                    }
                }
            });
        }
        // Returning true tells CoordinatorLayout that the child's layout changed.
        setMargin(poiDetailView.getCurrentSlideOffset(), child);
        return true;
    }

    protected abstract void setMargin(float slideOffset, View child);
}
