package com.brilabex.aura.views.helper;

/**
 * A map lock button: its state is 0 unlocked, 1 locked on the vehicle, 2 locked with
 * auto-rotation.
 */
public interface LockActionInterface {

    interface OnStateChangedListener {
        void onStateChangedListener(int state);
    }

    /** Shows the state; with shouldUpdateLocks the engine's lock is set to it too. */
    void setState(int state, boolean shouldUpdateLocks);

    void setOnStateChangeListener(OnStateChangedListener listener);
}
