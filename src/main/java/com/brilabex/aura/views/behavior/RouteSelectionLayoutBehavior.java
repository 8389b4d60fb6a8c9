/*
 * Moves a ToggleViewGroup out of the way of the right buttons container when the two overlap. On
 * an overlap it animates two things together: the child's translationY moves up by the container's
 * height plus its bottom margin, and the container's minimum width grows to the display width
 * minus its start margin. When the child, with its translation undone, no longer overlaps, the
 * translation animation is reversed. The container's earlier minimum width is kept and put back
 * when the group's selection changes, or when the orientation changes while nothing animates.
 */
package com.brilabex.aura.views.behavior;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brilabex.aura.views.ToggleViewGroup;

import cz.talriria.bor3.offlinemaps.R;

public class RouteSelectionLayoutBehavior extends CoordinatorLayout.Behavior<ToggleViewGroup> {

    private final Display mDisplay;
    /**
     * Reused buffer for the display size.
     */
    private final Point mSize;
    private ToggleViewGroup.StateChangeListener mStateChangeListener;
    /**
     * Orientation seen at the last check, compared against the current one in onLayoutChild.
     */
    private int mOrientation;
    /**
     * The container's minimum width before it was widened; below API 16 it is 0.
     */
    private int mLastMinWidth = 0;

    private static final int RIGHT_BUTTONS_CONTAINER_ID = R.id.rightButtonsContainer;
    private ObjectAnimator mBarAnimator;
    private ObjectAnimator mButtonAnimator;

    public RouteSelectionLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = wm.getDefaultDisplay();
        mSize = new Point();
        mOrientation = context.getResources().getConfiguration().orientation;
    }

    @Override
    public boolean onLayoutChild(final CoordinatorLayout parent, ToggleViewGroup child, int layoutDirection) {

        // The listener is registered once per behavior instance, on the first layout.
        if (mStateChangeListener == null) {
            mStateChangeListener = new ToggleViewGroup.StateChangeListener() {
                @Override
                public void onSelectionChanged(Object mode) {
                    resetViews(parent);
                }
            };
            child.addSelectionChangeListener(mStateChangeListener);
        }

        // While animating, the orientation check is skipped without updating mOrientation, so it
        // is retried on a later layout.
        if (!isAnimating()) {
            final int orientation = parent.getContext().getResources().getConfiguration().orientation;
            if (orientation != mOrientation) {
                mOrientation = orientation;
                resetViews(parent);
            }
        }

        return super.onLayoutChild(parent, child, layoutDirection);
    }

    private void resetViews(CoordinatorLayout parent) {
        View bar = parent.findViewById(RIGHT_BUTTONS_CONTAINER_ID);
        if (bar != null)
            bar.setMinimumWidth(mLastMinWidth);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ToggleViewGroup child, View dependency) {
        return RIGHT_BUTTONS_CONTAINER_ID == dependency.getId();
    }

    private boolean isAnimating() {
        // Either animator running counts as animating.
        return (mBarAnimator != null && mBarAnimator.isRunning()) || (mButtonAnimator != null && mButtonAnimator.isRunning());
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ToggleViewGroup child, View dependency) {
        boolean layoutChanged = false;

        if (!isAnimating()) {

            if (doViewsOverlap(child, dependency)) {

                final ViewGroup.MarginLayoutParams lp =
                        (ViewGroup.MarginLayoutParams) dependency.getLayoutParams();

                mDisplay.getSize(mSize);

                mLastMinWidth = getMinimumWidth(dependency);
                // With a display width of 1080 and a start margin of 16, the width animates from
                // its current value to 1064.
                mBarAnimator = ObjectAnimator.ofInt(dependency, "minimumWidth", dependency.getWidth(), mSize.x - getLeftMargin(lp));

                // With a translation of 0, a height of 120 and a bottom margin of 8, the child
                // animates to -128.
                float newPosition = child.getTranslationY() - (dependency.getHeight() + lp.bottomMargin);
                mButtonAnimator = ObjectAnimator.ofFloat(child, "translationY", child.getTranslationY(), newPosition);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(mButtonAnimator, mBarAnimator);
                animatorSet.start();

                layoutChanged = true;

            } else if (!doViewsOverlap(child, dependency, 0, child.getTranslationY()) && mButtonAnimator != null && mButtonAnimator.getAnimatedFraction() > 0) {
                // Reached when the child, measured at its untranslated position, clears the
                // container and the button animation has already advanced. Reversing plays it back
                // to its starting translation. The bar animator is not reversed; the width returns
                // only through resetViews.
                mButtonAnimator.reverse();
                layoutChanged = true;
            }
        }

        return layoutChanged;
    }

    private boolean doViewsOverlap(View view1, View view2) {
        return doViewsOverlap(view1, view2, 0, 0);
    }

    private boolean doViewsOverlap(View view1, View view2, float view1Xoffset, float view1Yoffset) {
        // The offsets are subtracted, so passing translationY tests where view1 would sit without
        // its translation.
        float a1y = view1.getY() - view1Yoffset;
        float a2y = a1y + view1.getHeight();
        float a1x = view1.getX() - view1Xoffset;
        float a2x = a1x + view1.getWidth();

        float b1y = view2.getY();
        float b2y = b1y + view2.getHeight();
        float b1x = view2.getX();
        float b2x = b1x + view2.getWidth();

        // True when, on both axes, view2's start or end edge falls within view1's span, edges
        // included. For example, view1 at y 0 to 100 and view2 at 50 to 150 match on y because 50
        // lies inside.
        return (a2y >= b1y && a1y <= b1y || a1y <= b2y && a2y >= b2y) &&
                (a2x >= b1x && a1x <= b1x || a1x <= b2x && a2x >= b2x);
    }

    @SuppressLint("NewApi")
    private int getLeftMargin(ViewGroup.MarginLayoutParams lp) {
        // Margin start is used on API 17 and above, and the left margin before that.
        if (Build.VERSION.SDK_INT >= 17) {
            return lp.getMarginStart();
        } else {
            return lp.leftMargin;
        }
    }

    @SuppressLint("NewApi")
    private int getMinimumWidth(View view) {
        // The view's minimum width is read on API 16 and above; earlier levels get 0.
        if (Build.VERSION.SDK_INT >= 16) {
            return view.getMinimumWidth();
        } else {
            return 0;
        }
    }
}
