/*
 * Pins a ZoomControlsMenu beside an anchor view whose id and offset dimensions come from
 * subclasses. Offsets are read once in the constructor. The anchor is found lazily on layout and
 * cached. The child is then repositioned on each layout pass and each anchor change, and mirrored
 * for right-to-left layouts.
 */
package com.brilabex.aura.views.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.brilabex.aura.map.zoomcontrols.ZoomControlsMenu;

abstract class ZoomControlsBaseBehavior extends CoordinatorLayout.Behavior<ZoomControlsMenu> {

    private final float mPositionOffsetX;
    private final float mPositionOffsetY;
    private View mDependentView;
    /**
     * Set only in onLayoutChild, so onDependentViewChanged uses the direction from the last layout
     * pass.
     */
    private int mLayoutDirection;

    ZoomControlsBaseBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Abstract getters run from this constructor, so overrides must return constants rather
        // than read subclass fields.
        mPositionOffsetX = context.getResources().getDimensionPixelSize(getOffsetX());
        mPositionOffsetY = context.getResources().getDimensionPixelSize(getOffsetY());
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, ZoomControlsMenu child, int layoutDirection) {
        mLayoutDirection = layoutDirection;

        if (mDependentView == null) {
            // If the anchor is missing, the field stays null and the lookup repeats on the next
            // layout.
            mDependentView = parent.findViewById(getButtonId());
        }

        if (mDependentView != null) {
            setChildPosition(child, mDependentView);
        }

        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ZoomControlsMenu child, View dependency) {
        return dependency.getId() == getButtonId() || super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ZoomControlsMenu child, View dependency) {
        setChildPosition(child, dependency);
        return true;
    }

    private void setChildPosition(ZoomControlsMenu child, View dependency) {
        if (mLayoutDirection == View.LAYOUT_DIRECTION_RTL) {
            // Right-aligns the child inside the anchor, for example anchor x 100, width 200, child
            // width 80 and offset 16 give x = 204.
            child.setX(dependency.getX() + dependency.getMeasuredWidth() - child.getMeasuredWidth() - mPositionOffsetX);
        } else {
            child.setX(dependency.getX() + mPositionOffsetX);
        }
        // The child's top sits offsetY pixels above the anchor's top in both directions.
        child.setY(dependency.getY() - mPositionOffsetY);
    }

    protected abstract int getButtonId();

    protected abstract int getOffsetX();

    protected abstract int getOffsetY();

}
