/*
 * A floating action button that hands all lock-state logic to a LockActionDelegate. The button
 * forwards its listener, state changes, explicit clicks and its attach and detach events to the
 * delegate.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

import com.brilabex.aura.views.helper.LockActionDelegate;
import com.brilabex.aura.views.helper.LockActionInterface;

public class LockActionFloatingButton extends FloatingActionButton implements LockActionInterface {

    /**
     * Created in every constructor path through init, so it is never null once construction has
     * finished.
     */
    private LockActionDelegate mLockDelegate;

    public LockActionFloatingButton(Context context) {
        this(context, null);
    }

    public LockActionFloatingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockActionFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The edit-mode flag is passed on so the delegate can tell when it is running in the
        // layout editor.
        mLockDelegate = new LockActionDelegate(context, this, isInEditMode());
    }

    /**
     * Set listener that will be called when lock button state changes
     *
     * @param listener {@link OnStateChangedListener}
     */
    public void setOnStateChangeListener(OnStateChangedListener listener) {
        mLockDelegate.setOnStateChangeListener(listener);
    }

    /**
     * This does not override any click handling; the owner must call it for the delegate to react
     * to a press.
     */
    public void onClick() {
        mLockDelegate.onClick(this);
    }

    /**
     * Set current lock button state
     *
     * @param state lock state
     * @param shouldUpdateLocks passed on to the lock delegate
     */
    public void setState(int state, boolean shouldUpdateLocks) {
        mLockDelegate.setState(state, shouldUpdateLocks);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lifecycle events are forwarded after the superclass has handled them.
        mLockDelegate.attachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mLockDelegate.detachedFromWindow();
    }
}
