package com.brilabex.aura.views.behavior;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Bottom sheet behaviour that ignores touches it cannot handle yet: before the sheet's first
 * layout (the drag helper does not exist then) and the pointer-index errors the drag helper throws
 * on some multi-touch sequences.
 */
public class SaferBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    private boolean mLaidOut;

    public SaferBottomSheetBehavior() {
        super();
    }

    public SaferBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        final boolean result = super.onLayoutChild(parent, child, layoutDirection);
        mLaidOut = true;
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!mLaidOut) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(parent, child, event);
        } catch (IllegalArgumentException pointerIndexOutOfRange) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!mLaidOut) {
            return false;
        }
        try {
            return super.onTouchEvent(parent, child, event);
        } catch (IllegalArgumentException pointerIndexOutOfRange) {
            return false;
        }
    }
}
