/*
 * Keeps a single foreground drawable for a host view and mirrors the View drawable contract onto
 * it. The host must forward its own drawable callbacks, layout and size changes, hotspot moves and
 * drawing to this delegate, because the delegate never hooks into the view by itself. Setting a
 * drawable registers the target as its callback, toggles the target's will-not-draw flag and
 * requests layout. Bounds are then reset to the target's measured size after each layout or
 * resize.
 */
package com.brilabex.aura.views.helper;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ForegroundDrawableDelegate {

    private Drawable mForeground;
    private View mTarget;

    public ForegroundDrawableDelegate(View target) {
        mTarget = target;
    }

    /**
     * Returns true only for the current foreground, so the host's verifyDrawable override should
     * OR this result with its own check.
     */
    public boolean verifyDrawable(Drawable who) {
        return who == mForeground;
    }

    public void jumpDrawablesToCurrentState() {
        if (mForeground != null) {
            mForeground.jumpToCurrentState();
        }
    }

    public void drawableStateChanged() {
        if (mForeground != null && mForeground.isStateful()) {
            mForeground.setState(mTarget.getDrawableState());
        }
    }

    public void setForeground(Drawable drawable) {
        // The identity check keeps a repeated call with the same drawable from forcing another
        // layout pass.
        if (mForeground != drawable) {
            if (mForeground != null) {
                // Detaching the old drawable and cancelling its scheduled frames stops it from
                // invalidating the target after replacement.
                mForeground.setCallback(null);
                mTarget.unscheduleDrawable(mForeground);
            }

            mForeground = drawable;
            if (drawable != null) {
                // A view with the will-not-draw flag skips onDraw, so the flag is cleared while a
                // foreground exists and set again when it is removed.
                mTarget.setWillNotDraw(false);
                drawable.setCallback(mTarget);
                if (drawable.isStateful()) {
                    // Applying the current state here makes a new drawable show, for example, the
                    // pressed state at once instead of waiting for the next state change.
                    drawable.setState(mTarget.getDrawableState());
                }
            } else {
                mTarget.setWillNotDraw(true);
            }
            mTarget.requestLayout();
            mTarget.invalidate();
        }
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mForeground != null) {
            // Bounds follow the measured size, not the layout arguments, so a 200x100 measured
            // view gets bounds (0, 0, 200, 100).
            mForeground.setBounds(0, 0, mTarget.getMeasuredWidth(), mTarget.getMeasuredHeight());
            mTarget.invalidate();
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mForeground != null) {
            mForeground.setBounds(0, 0, mTarget.getMeasuredWidth(), mTarget.getMeasuredHeight());
            mTarget.invalidate();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void drawableHotspotChanged(float x, float y) {
        // The runtime check is needed in addition to the annotation, since setHotspot exists only
        // from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mForeground != null) {
            mForeground.setHotspot(x, y);
        }
    }

    public void onDraw(Canvas canvas) {
        if (mForeground != null) {
            mForeground.draw(canvas);
        }
    }
}
