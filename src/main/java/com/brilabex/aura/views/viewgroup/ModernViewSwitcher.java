package com.brilabex.aura.views.viewgroup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one of its children at a time, the first one at start; switching cross-fades from the
 * shown child to the new one (at once while the switcher is not on screen).
 */
public class ModernViewSwitcher extends FrameLayout {

    private static final long FADE_DURATION = 200;

    /** Told when a switch starts and when the new child is fully shown. */
    public interface ModernViewSwitcherAnimationListener {
        void onAnimationStart(ModernViewSwitcher modernViewSwitcher);

        void onAnimationEnd(ModernViewSwitcher modernViewSwitcher);
    }

    private int mCurrentIndex = 0;
    private ModernViewSwitcherAnimationListener mAnimationListener;

    public ModernViewSwitcher(Context context) {
        super(context);
    }

    public ModernViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModernViewSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setVisibility(indexOfChild(child) == mCurrentIndex ? VISIBLE : GONE);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setModernViewSwitcherAnimationListener(ModernViewSwitcherAnimationListener listener) {
        mAnimationListener = listener;
    }

    /** Switches to the child; a view that is not a child is ignored. */
    public void switchTo(View child) {
        final int index = indexOfChild(child);
        if (index >= 0) {
            switchTo(index);
        }
    }

    /** Switches to the next child, after the last one to the first. */
    public void switchToNext() {
        if (getChildCount() > 0) {
            switchTo((mCurrentIndex + 1) % getChildCount());
        }
    }

    public void switchTo(int index) {
        if (index < 0 || index >= getChildCount() || index == mCurrentIndex) {
            return;
        }
        final View outgoing = getChildAt(mCurrentIndex);
        final View incoming = getChildAt(index);
        mCurrentIndex = index;

        if (mAnimationListener != null) {
            mAnimationListener.onAnimationStart(this);
        }
        if (!isShown() || !ViewCompat.isLaidOut(this)) {
            if (outgoing != null) {
                outgoing.animate().cancel();
                outgoing.setVisibility(GONE);
                outgoing.setAlpha(1f);
            }
            incoming.animate().cancel();
            incoming.setAlpha(1f);
            incoming.setVisibility(VISIBLE);
            onSwitchFinished();
            return;
        }

        if (outgoing != null) {
            outgoing.animate().cancel();
            outgoing.animate().alpha(0f).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    outgoing.animate().setListener(null);
                    if (indexOfChild(outgoing) != mCurrentIndex) {
                        outgoing.setVisibility(GONE);
                    }
                    outgoing.setAlpha(1f);
                }
            });
        }
        incoming.animate().cancel();
        incoming.setAlpha(0f);
        incoming.setVisibility(VISIBLE);
        incoming.animate().alpha(1f).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                incoming.animate().setListener(null);
                onSwitchFinished();
            }
        });
    }

    private void onSwitchFinished() {
        if (mAnimationListener != null) {
            mAnimationListener.onAnimationEnd(this);
        }
    }
}
