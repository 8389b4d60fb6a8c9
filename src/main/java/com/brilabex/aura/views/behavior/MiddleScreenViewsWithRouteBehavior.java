/*
 * Keeps a ModernViewSwitcher's horizontal margins clear of the speed limit view. The behavior
 * depends only on the view with id speedLimitView. On each measure pass it adds that view's
 * measured width plus its outer-side margin to both of the switcher's side margins, on top of base
 * margins captured on the first pass. Returning false leaves the actual measuring to
 * CoordinatorLayout, which then sees the updated margins.
 */
package com.brilabex.aura.views.behavior;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

public class MiddleScreenViewsWithRouteBehavior extends CoordinatorLayout.Behavior<ModernViewSwitcher>  {

    /**
     * -1 means not yet captured. The base values are taken once, before this behavior changes the
     * layout params, so repeated passes do not pile the offsets up.
     */
    private int mCurrentStreetMarginLeft = -1;
    private int mCurrentStreetMarginRight = -1;
    private int mViewsMargin;
    private View mSpeedLimit;

    public MiddleScreenViewsWithRouteBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getDimension returns pixels as a float, which is truncated here.
        mViewsMargin = (int) context.getResources().getDimension(R.dimen.middleScreenViewsMargin);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, ModernViewSwitcher child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {

        final int layoutDirection = ViewCompat.getLayoutDirection(parent);

        // Looked up once and then cached for later passes.
        if (mSpeedLimit == null)
            mSpeedLimit = parent.findViewById(R.id.speedLimitView);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

        if (mCurrentStreetMarginLeft == -1) {
            // From API 17 the left base includes the extra views margin, below it does not. With a
            // leftMargin of 8 and a views margin of 16, the base is 24 or 8.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mCurrentStreetMarginLeft = lp.leftMargin + mViewsMargin;
            } else {
                mCurrentStreetMarginLeft = lp.leftMargin;
            }
        }

        if (mCurrentStreetMarginRight == -1) {
            mCurrentStreetMarginRight = lp.rightMargin + mViewsMargin;
        }

        int speedLimitMargin;

        // In RTL the speed limit's left margin is used, otherwise its right margin. With a width
        // of 60 and a margin of 10, 70 is added to both sides, so a left base of 24 becomes 94.
        if (ViewCompat.LAYOUT_DIRECTION_RTL == layoutDirection) {
            speedLimitMargin = ((ViewGroup.MarginLayoutParams) mSpeedLimit.getLayoutParams()).leftMargin + mSpeedLimit.getMeasuredWidth();
        } else {
            speedLimitMargin = ((ViewGroup.MarginLayoutParams) mSpeedLimit.getLayoutParams()).rightMargin + mSpeedLimit.getMeasuredWidth();
        }

        lp.leftMargin = mCurrentStreetMarginLeft + speedLimitMargin;
        lp.rightMargin = mCurrentStreetMarginRight + speedLimitMargin;

        return false;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ModernViewSwitcher child, View dependency) {
        switch (dependency.getId()) {
            case R.id.speedLimitView:
                return true;
            default:
                return false;
        }
    }
}
