/*
 * Notification center behavior for navigation. It hides the child sideways using the base class
 * offset and keeps its top and bottom margins clear of the surrounding containers. layoutDependsOn
 * records the top container, the info bar container and the zoom controls by id for measuring,
 * then lets the base decide whether each one is a dependency.
 */
package com.brilabex.aura.views.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.helper.UiUtils;

import cz.talriria.bor3.offlinemaps.R;

public class NotificationCenterNavigateBehavior extends BaseTopContainerNotificationCenterBehavior {
    private final int mMargin;
    private final boolean mIsRtl;
    private View mZoomControlsMenu;
    private View mTopContainerWithTrialBanner;
    private View mInfoBarWithTrafficContainer;

    public NotificationCenterNavigateBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        mMargin = context.getResources().getDimensionPixelSize(R.dimen.paddingMapButtons);
        // RTL is read once at construction.
        mIsRtl = UiUtils.isRtl(context);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        switch (dependency.getId()) {
            case R.id.topContainerWithTrialBanner:
                mTopContainerWithTrialBanner = dependency;
                break;
            case R.id.infoBarWithTrafficContainer:
                mInfoBarWithTrafficContainer = dependency;
                break;
            case R.id.zoomControlsMenu:
                mZoomControlsMenu = dependency;
                break;
        }
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    protected void translate(float offset, View child) {
        // In LTR the child moves left by its right edge, in RTL by its width, scaled by 1.25 and
        // the offset; e.g. right 300 and offset 1 give -375.
        child.setTranslationX(-(mIsRtl ? child.getRight() - child.getLeft() : child.getRight()) * HIDING_DISTANCE_MULTIPLIER * offset);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        ViewGroup.MarginLayoutParams childMargins = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

        // A view not yet recorded counts as height 0, so only mMargin applies.
        int topContainerHeight = mTopContainerWithTrialBanner != null ? mTopContainerWithTrialBanner.getHeight() : 0;
        int newTopMargin = topContainerHeight + mMargin;

        int zoomInfoBarContainerHeight = mInfoBarWithTrafficContainer != null ? mInfoBarWithTrafficContainer.getHeight() : 0;
        int zoomControlMenuHeight = mZoomControlsMenu != null ? mZoomControlsMenu.getHeight() : 0;
        // E.g. info bar 120, zoom 200 and margin 16 give a bottom margin of 336.
        int newBottomMargin = zoomInfoBarContainerHeight + zoomControlMenuHeight + mMargin;

        // Layout is requested only when a margin actually changed, so an unchanged measure does
        // not schedule another layout pass.
        if (childMargins.topMargin != newTopMargin || childMargins.bottomMargin != newBottomMargin) {
            if (childMargins.topMargin != newTopMargin) {
                childMargins.topMargin = newTopMargin;
            }
            if (childMargins.bottomMargin != newBottomMargin) {
                childMargins.bottomMargin = newBottomMargin;
            }
            child.requestLayout();
        }
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }
}
