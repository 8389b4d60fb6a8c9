/*
 * Driving variant of the walk-with-route behavior that also depends on the speed limit view and
 * the action control switcher. Translation follows the switcher while the resume button is locked
 * and ignores the resume button while the switcher is active. Every other case falls back to the
 * parent logic. Measuring widens the child's side margins by the speed limit view's width and
 * margin, on top of base margins captured on the first measure, so repeated measures do not keep
 * adding.
 */
package com.brilabex.aura.views.behavior;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.views.SResumeButton;
import com.brilabex.aura.views.viewgroup.ActionControlViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

public class MiddleScreenLayoutDriveWithRouteBehavior extends MiddleScreenLayoutWalkWithRouteBehavior {
    /**
     * Sentinel meaning the base margin has not been captured yet.
     */
    private static final int UNKNOWN = -1;
    private final int mViewsMargin;
    /**
     * Base margins are captured once, so each pass adds the speed limit width to the original
     * margin rather than to an already enlarged one.
     */
    private int mCurrentStreetMarginLeft = UNKNOWN;
    private int mCurrentStreetMarginRight = UNKNOWN;
    private View mSpeedLimitView;
    private ActionControlViewSwitcher mActionControlViewSwitcher;

    public MiddleScreenLayoutDriveWithRouteBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Extra spacing added to the captured base margins.
        mViewsMargin = context.getResources().getDimensionPixelOffset(R.dimen.middleScreenViewsMargin);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        final boolean result;

        // Kept for measuring, and declared as a dependency so it is laid out first.
        if (dependency.getId() == R.id.speedLimitView) {
            mSpeedLimitView = dependency;
            result = true;
        } else if (dependency instanceof ActionControlViewSwitcher) {
            mActionControlViewSwitcher = (ActionControlViewSwitcher) dependency;
            result = true;
        } else {
            result = super.layoutDependsOn(parent, child, dependency);
        }

        return result;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        final boolean result;

        // Returning false tells the parent that the child was not changed.
        if (dependency instanceof SResumeButton && mActionControlViewSwitcher.isActive()) {
            result = false;
        } else if (dependency instanceof ActionControlViewSwitcher &&
                mSResumeButton.isInLockedState()) {
            final float actionControlViewSwitcherDefaultTranslationY =
                    ((ActionControlViewSwitcher) dependency).getDefaultOffsetTranslationY();
            // Default minus current, e.g. default 100 and current 40 give 60.
            final float delta = actionControlViewSwitcherDefaultTranslationY - dependency.getTranslationY();
            child.setTranslationY(delta);
            result = true;
        } else {
            result = super.onDependentViewChanged(parent, child, dependency);
        }

        return result;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

        // From API 17 the left margin also gets mViewsMargin; below that it is kept as it is,
        // while the right margin always gets it.
        if (mCurrentStreetMarginLeft == UNKNOWN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mCurrentStreetMarginLeft = params.leftMargin + mViewsMargin;
            } else {
                mCurrentStreetMarginLeft = params.leftMargin;
            }
        }

        if (mCurrentStreetMarginRight == UNKNOWN) {
            mCurrentStreetMarginRight = params.rightMargin + mViewsMargin;
        }

        final int speedLimitMargin;

        // Takes the speed limit view's right margin in LTR or left margin in RTL, plus its
        // measured width, so that view must already be measured.
        if (!UiUtils.isRtl(parent)) {
            speedLimitMargin = ((ViewGroup.MarginLayoutParams) mSpeedLimitView.getLayoutParams()).rightMargin +
                    mSpeedLimitView.getMeasuredWidth();
        } else {
            speedLimitMargin = ((ViewGroup.MarginLayoutParams) mSpeedLimitView.getLayoutParams()).leftMargin +
                    mSpeedLimitView.getMeasuredWidth();
        }
        // Both sides get the same addition, e.g. base 16 and a speed limit of 8 + 64 give 88 on
        // each side.
        params.leftMargin = mCurrentStreetMarginLeft + speedLimitMargin;
        params.rightMargin = mCurrentStreetMarginRight + speedLimitMargin;

        child.setLayoutParams(params);
        // False lets CoordinatorLayout measure the child itself with the updated margins.
        return false;
    }

}
