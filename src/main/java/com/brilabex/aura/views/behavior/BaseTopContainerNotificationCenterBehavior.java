/*
 * Base CoordinatorLayout behavior that moves a child by an offset from 0 to 1, leaving subclasses
 * to turn that offset into pixels. It reacts to two dependencies. The resume button's slide-in
 * progress gives the offset. A QuickMenuView's slide offset or state gives it while the button is
 * locked. The resume button reference is captured in layoutDependsOn and used later from the
 * QuickMenuView path.
 */
package com.brilabex.aura.views.behavior;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.brilabex.aura.views.QuickMenuView;
import com.brilabex.aura.views.SResumeButton;

abstract class BaseTopContainerNotificationCenterBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Shared with subclasses to overshoot the hiding distance by 25 percent.
     */
    static final float HIDING_DISTANCE_MULTIPLIER = 1.25f;
    private QuickMenuView.OnStateChangedCallback mQuickMenuViewOnStateChangedCallback;
    /**
     * Captured while dependencies are resolved so the QuickMenuView branch can check the lock
     * state.
     */
    private SResumeButton mSResumeButton;

    BaseTopContainerNotificationCenterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        boolean result = false;

        if (dependency instanceof SResumeButton) {
            mSResumeButton = (SResumeButton) dependency;
            result = true;
        } else if (dependency instanceof QuickMenuView) {
            result = true;
        }

        return result;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, final View child, View dependency) {
        boolean result = false;

        if (dependency instanceof SResumeButton) {
            final float resumeButtonDefaultTranslationX =
                    ((SResumeButton) dependency).getDefaultOffsetTranslationX();

            // Slide-in progress of the resume button: 0 at its hidden offset, 1 at translation 0;
            // e.g. default -210 and current -105 give 1 - 0.5 = 0.5.
            final float delta = 1.f - (dependency.getTranslationX() / resumeButtonDefaultTranslationX);
            translate(delta, child);
            result = true;

        } else if (dependency instanceof QuickMenuView) {
            final QuickMenuView quickMenuView = (QuickMenuView) dependency;
            // Created and registered once per behavior instance, so repeated changes do not add
            // duplicate callbacks.
            if (mQuickMenuViewOnStateChangedCallback == null) {
                mQuickMenuViewOnStateChangedCallback = new QuickMenuView.OnStateChangedCallback() {
                    @Override
                    public void onStateChanged(int newState) {
                        // While unlocked the menu state is ignored here, and the resume button
                        // path moves the child.
                        if (mSResumeButton.isInLockedState()) {
                            switch (newState) {
                                case BottomSheetBehavior.STATE_EXPANDED:
                                    // Expanded gives the full offset 1, collapsed or hidden give
                                    // 0; any other state leaves the child where it is.
                                    translate(1, child);
                                    break;
                                case BottomSheetBehavior.STATE_COLLAPSED:
                                case BottomSheetBehavior.STATE_HIDDEN:
                                    translate(0, child);
                                    break;
                            }
                        }
                    }
                };
                quickMenuView.addOnStateChangedCallback(mQuickMenuViewOnStateChangedCallback);
            }
            // Tracks the menu's current slide offset; only this case reports a change for the
            // menu.
            if (mSResumeButton.isInLockedState()) {
                final float offset = quickMenuView.getCurrentSlideOffset();
                translate(offset, child);

                result = true;
            }
        }

        return result;
    }

    /**
     * Maps offset, 0 at rest and 1 fully moved, onto the child's translation.
     */
    protected abstract void translate(float offset, View child);
}
