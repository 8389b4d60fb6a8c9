/*
 * Behavior that moves an info bar vertically by following either the resume button's horizontal
 * slide or the action control switcher's vertical slide. layoutDependsOn records both views.
 * onDependentViewChanged follows the resume button only while the switcher is inactive, and the
 * switcher only while the resume button is locked.
 */
package com.brilabex.aura.views.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.views.SResumeButton;
import com.brilabex.aura.views.viewgroup.ActionControlViewSwitcher;

public class InfoBarNavigateBehavior extends CoordinatorLayout.Behavior<View> {
    private SResumeButton mSResumeButton;
    private ActionControlViewSwitcher mActionControlViewSwitcher;

    public InfoBarNavigateBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Starts true and is cleared only for views of neither type.
        boolean result = true;

        if (dependency instanceof SResumeButton) {
            mSResumeButton = (SResumeButton) dependency;
        } else if (dependency instanceof ActionControlViewSwitcher) {
            mActionControlViewSwitcher = (ActionControlViewSwitcher) dependency;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        boolean result = false;

        if (dependency instanceof SResumeButton && !isActionControlViewSwitcherActive()) {
            final float resumeDefaultTranslationX =
                    ((SResumeButton) dependency).getDefaultOffsetTranslationX();

            final float delta;

            if (!UiUtils.isRtl(parent)) {
                // Distance the button has slid in from its hidden offset, used as the vertical
                // shift; e.g. hidden -210 and current -105 give 105. In RTL the sign is reversed,
                // giving -105.
                delta = dependency.getTranslationX() - resumeDefaultTranslationX;
            } else {
                delta = resumeDefaultTranslationX - dependency.getTranslationX();
            }

            child.setTranslationY(delta);
            result = true;
        } else if (dependency instanceof ActionControlViewSwitcher &&
                mSResumeButton.isInLockedState()) {
            final float actionControlViewSwitcherDefaultTranslationY =
                    ((ActionControlViewSwitcher) dependency).getDefaultOffsetTranslationY();
            // How far the switcher sits from its default offset, e.g. default 100 and current 40
            // give 60.
            final float delta = actionControlViewSwitcherDefaultTranslationY - dependency.getTranslationY();
            child.setTranslationY(delta);
            result = true;
        }

        return result;
    }

    private boolean isActionControlViewSwitcherActive() {
        // Before the switcher has been recorded it counts as inactive.
        return mActionControlViewSwitcher != null && mActionControlViewSwitcher.isActive();
    }

}
