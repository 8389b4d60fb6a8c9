/*
 * Behavior that shifts a child vertically as the resume button slides horizontally, and fades the
 * child out while the zoom controls menu is open. The resume button is captured in layoutDependsOn
 * and kept in a protected field so the driving subclass can check its lock state. The zoom menu
 * callback is installed once, on the first change reported for that menu.
 */
package com.brilabex.aura.views.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.map.zoomcontrols.ZoomControlsMenu;
import com.brilabex.aura.views.SResumeButton;

import cz.talriria.bor3.offlinemaps.R;

public class MiddleScreenLayoutWalkWithRouteBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Set in layoutDependsOn and read by the subclass.
     */
    protected SResumeButton mSResumeButton;
    private final int mDefaultFadeDuration;
    private ZoomControlsMenu.OnStateChangedCallback mOnStateChangedCallback;


    public MiddleScreenLayoutWalkWithRouteBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once from resources and used for both fade directions.
        mDefaultFadeDuration = context.getResources().getInteger(R.integer.default_fade_duration);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        boolean result = false;

        if (dependency instanceof SResumeButton) {
            mSResumeButton = (SResumeButton) dependency;
            result = true;
        } else if (dependency instanceof ZoomControlsMenu) {
            result = true;
        }

        return result;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, final View child, View dependency) {
        boolean result = false;

        if (dependency instanceof SResumeButton) {
            final float resumeDefaultTranslationX =
                    ((SResumeButton) dependency).getDefaultOffsetTranslationX();
            final float delta;

            if (!UiUtils.isRtl(parent)) {
                // Slide-in distance from the hidden offset, with the sign reversed in RTL; e.g.
                // hidden -210 and current -70 give 140 in LTR.
                delta = dependency.getTranslationX() - resumeDefaultTranslationX;
            } else {
                delta = resumeDefaultTranslationX - dependency.getTranslationX();
            }
            child.setTranslationY(delta);
            result = true;
        } else if (dependency instanceof ZoomControlsMenu && mOnStateChangedCallback == null) {

            // The callback captures this child: it fades out on open and back in on close, both
            // over mDefaultFadeDuration.
            mOnStateChangedCallback = new ZoomControlsMenu.OnStateChangedCallback() {

                @Override
                public void onOpen() {
                    UiUtils.fadeOutView(child, mDefaultFadeDuration, null, false);
                }

                @Override
                public void onClose() {
                    UiUtils.fadeInView(child, mDefaultFadeDuration);
                }
            };
            ((ZoomControlsMenu) dependency).setOnStateChangedCallback(mOnStateChangedCallback);
            result = true;
        }

        return result;
    }

}
