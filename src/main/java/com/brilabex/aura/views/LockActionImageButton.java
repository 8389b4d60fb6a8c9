/*
 * An image button that hands its lock-state handling to a LockActionDelegate and keeps its image
 * tinted with a theme color. The delegate is created during construction and is told when the view
 * attaches to and detaches from a window. The tint is read once in init and applied both to the
 * drawable the button starts with and to any drawable set later.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.views.helper.LockActionDelegate;
import com.brilabex.aura.views.helper.LockActionInterface;

import cz.talriria.bor3.offlinemaps.R;

public class LockActionImageButton extends AppCompatImageButton implements LockActionInterface {

    private LockActionDelegate mLockDelegate;
    private int mTint;

    public LockActionImageButton(Context context) {
        this(context, null);
    }

    public LockActionImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockActionImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mLockDelegate = new LockActionDelegate(context, this, isInEditMode());
        // The color is cached here only, so later setImageDrawable calls reuse this value rather
        // than reading the theme again.
        mTint = getTint();
        // The check covers a button declared without an image.
        if (getDrawable() != null) {
            UiUtils.setVectorDrawableTint(getDrawable(), mTint);
        }
    }

    public void setState(int state, boolean shouldUpdateLocks) {
        mLockDelegate.setState(state, shouldUpdateLocks);
    }

    public void setOnStateChangeListener(OnStateChangedListener listener) {
        mLockDelegate.setOnStateChangeListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mLockDelegate.attachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mLockDelegate.detachedFromWindow();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // If this runs before init has finished, mTint is still 0; init then re-tints whatever
        // drawable is current.
        super.setImageDrawable(drawable);
        UiUtils.setVectorDrawableTint(drawable, mTint);
    }

    public int getTint() {
        // Resolved from the itemPrimaryColor theme attribute of the view's context on every call.
        return UiUtils.getThemedColor(getContext(), R.attr.itemPrimaryColor);
    }
}
