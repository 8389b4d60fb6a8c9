/*
 * Behavior that shifts a child vertically in step with the resume button, its only dependency. It
 * copies the button's vertical translation when there is one and the child is not below its own
 * position. Otherwise it turns the button's horizontal slide into a vertical offset.
 */
package com.brilabex.aura.views.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.views.SResumeButton;

public class MiddleScreenLayoutDriveNoRouteBehavior extends CoordinatorLayout.Behavior<View> {

    public MiddleScreenLayoutDriveNoRouteBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof SResumeButton;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        final float dependencyTranslationY = dependency.getTranslationY();
        final float childTranslationY = child.getTranslationY();

        // follow a vertical shift of the resume button unless the child is already moved down
        if (dependencyTranslationY != 0f && childTranslationY <= 0f) {
            child.setTranslationY(dependencyTranslationY);
        } else {
            // Slide-in distance from the hidden offset, e.g. hidden -210 and current 0 give 210 in
            // LTR and -210 in RTL.
            final float resumeDefaultTranslationX =
                    ((SResumeButton) dependency).getDefaultOffsetTranslationX();

            final float delta;

            if (!UiUtils.isRtl(parent)) {
                delta = dependency.getTranslationX() - resumeDefaultTranslationX;
            } else {
                delta = resumeDefaultTranslationX - dependency.getTranslationX();
            }

            child.setTranslationY(delta);
        }
        // Reports a change on every call, so the parent treats the child as updated each time.
        return true;
    }
}
