/*
 * Behavior that slides a child horizontally, against the direction of the resume button's
 * slide-in, with the button as its only dependency.
 */
package com.brilabex.aura.views.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.brilabex.aura.views.SResumeButton;

public class NotificationCenterDriveNoRouteBehavior extends CoordinatorLayout.Behavior<View> {

    public NotificationCenterDriveNoRouteBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof SResumeButton;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        final float resumeDefaultTranslationX =
                ((SResumeButton) dependency).getDefaultOffsetTranslationX();

        // Default minus current: hidden -210 and current 0 give -210, so the child moves left as
        // far as the button moved right, and sits at 0 while the button is hidden. The same sign
        // applies in RTL.
        final float delta = resumeDefaultTranslationX - dependency.getTranslationX();

        child.setTranslationX(delta);
        return true;
    }

}
