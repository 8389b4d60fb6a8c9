/*
 * Button that slides off-screen horizontally while navigation is locked and slides back to its
 * laid-out position when it is unlocked. It receives lock and unlock events through
 * MapEventsReceiver for as long as it is attached to a window. On the first layout it derives a
 * hidden offset from its width. At the end of each slide it notifies a parent CoordinatorLayout,
 * so behaviors that depend on this view can follow its translation. Those behaviors read
 * isInLockedState and getDefaultOffsetTranslationX.
 */
package com.brilabex.aura.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;

import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.interfaces.UnlockNaviListener;

public class SResumeButton extends SAutoCloseButton
        implements UnlockNaviListener {

    /**
     * Starts locked, which matches the hidden offset applied at first layout.
     */
    private boolean mLocked = true;
    /**
     * Hidden translation. It starts as whatever translation init finds and is replaced on first
     * layout by minus 105 percent of the width, e.g. width 200 gives -210.
     */
    private float mOffsetTranslationX;
    private boolean mOffsetAdjusted;

    public SResumeButton(Context context) {
        super(context);
    }

    public SResumeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SResumeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.init(context, attrs, defStyleAttr, defStyleRes);

        mOffsetTranslationX = getTranslationX();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MapEventsReceiver.registerUnlockNaviListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final int measuredWidth = getMeasuredWidth();

        // mOffsetAdjusted is set after the first pass whatever happens, so only that pass can
        // adjust. A zero width then means no adjustment ever, and an init offset larger than the
        // width is kept.
        if (!mOffsetAdjusted && measuredWidth != 0 && measuredWidth > Math.abs(mOffsetTranslationX)) {
            mOffsetTranslationX = -(measuredWidth * 1.05f);
            setTranslationX(mOffsetTranslationX);
        }
        mOffsetAdjusted = true;
    }

    @Override
    public void onLockNavi(Boolean isAutorotate) {
        mLocked = true;
        startTranslationXWithAnimation(mOffsetTranslationX);
    }

    @Override
    public void onUnlockNavi(Boolean wasAutoRotate) {
        mLocked = false;
        // Zero restores the laid-out position.
        startTranslationXWithAnimation(0);
    }

    private void startTranslationXWithAnimation(float value) {
        final ViewPropertyAnimator viewPropertyAnimator = animate().translationX(value);

        viewPropertyAnimator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Clears the listener so a later animation on this view's animator does not run
                // this callback again.
                viewPropertyAnimator.setListener(null);
                final ViewParent viewParent = getParent();
                // Dependents are notified once, with the final translation.
                if (viewParent instanceof CoordinatorLayout) {
                    ((CoordinatorLayout) viewParent)
                            .dispatchDependentViewsChanged(SResumeButton.this);
                }
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Matches the registration in onAttachedToWindow.
        MapEventsReceiver.unregisterUnlockNaviListener(this);
    }

    public boolean isInLockedState() {
        return mLocked;
    }

    /**
     * Hidden offset that dependent behaviors use to measure how far the button has slid in.
     */
    public float getDefaultOffsetTranslationX() {
        return mOffsetTranslationX;
    }
}
