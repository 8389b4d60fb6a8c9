/*
 * Drives the map's vehicle-lock button through four int states: clicks advance the state, and each
 * change updates the icon, optionally calls the native lock methods and notifies one listener. A
 * click only applies a new state once a valid position exists and GPS is enabled, otherwise it
 * waits for the no-GPS component's callback. Navigation lock and unlock events from
 * MapEventsReceiver update the state without calling native code again. The host must call
 * attachedToWindow and detachedFromWindow in pairs so that registration with the receiver matches.
 */
package com.brilabex.aura.views.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.RouteInfoInfinarioProvider;
import com.brilabex.aura.feature.gps.LocationHelper;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.UnlockNaviListener;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.PositionInfo;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

public class LockActionDelegate implements View.OnClickListener, UnlockNaviListener {

    private Drawable mLockedDrawable;
    private Drawable mUnlockedDrawable;
    private Drawable mLockedCompassDrawable;
    private final ImageButton mImageButton;
    private final LocationHelper mLocationHelper;
    private LockActionInterface.OnStateChangedListener mStateChangedListener;

    // -1 unknown, 0 unlocked, 1 locked, 2 locked with auto-rotation
    private int mState = -1;

    public LockActionDelegate(Context context, ImageButton imageButton, boolean isEditMode) {
        mLocationHelper = new LocationHelper(context);
        imageButton.setOnClickListener(this);
        mImageButton = imageButton;

        // In edit mode the drawables stay null, so any later state change clears the button image.
        if (!isEditMode) {
            mLockedDrawable = UiUtils.getVectorDrawable(context, R.drawable.ic_map_lock_full);
            mUnlockedDrawable = UiUtils.getVectorDrawable(context, R.drawable.ic_map_lock_empty);
            mLockedCompassDrawable = UiUtils.getVectorDrawable(context, R.drawable.ic_map_lock_rotate);
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // Tracking runs before the switch, so the "locked" attribute records the state as it was
        // before the click.
        InfinarioAnalyticsLogger.getInstance(context).track("Centering icon", new RouteInfoInfinarioProvider() {

            @Override
            public void fillAttributes(Map<String, Object> attrs) {
                super.fillAttributes(attrs);
                attrs.put("locked", lockedStateToString(mState));
            }
        });
        // Clicks cycle 0 to 1, 1 to 2 and 2 to 1, so after the first lock the button alternates
        // between plain and auto-rotate locking and never unlocks.
        switch (mState) {
            case -1:
                logUnexpectedUnknown();
                break;
            case 0:
            case 2:
                nextLockedState(1);
                break;
            case 1:
                nextLockedState(2);
                break;
        }
    }

    public void setOnStateChangeListener(LockActionInterface.OnStateChangedListener listener) {
        mStateChangedListener = listener;
    }

    public void attachedToWindow() {
        MapEventsReceiver.registerUnlockNaviListener(this);
    }

    public void detachedFromWindow() {
        MapEventsReceiver.unregisterUnlockNaviListener(this);
    }

    private void nextLockedState(final int state) {
        // When GPS turns out to be disabled, the callback reports false and the state stays
        // unchanged.
        if (PositionInfo.nativeHasLastValidPosition() && BrilabexHelper.isGPSEnabled()) {
            setState(state, true);
        } else {
            mLocationHelper.showNoGPSComponent(mImageButton, new LocationHelper.GoogleApiClientCallback() {

                @Override
                public void isGPSEnabled(boolean isEnabled) {
                    if (isEnabled) {
                        setState(state, true);
                    }
                }
            });
        }
    }

    /**
     * Setting the current state again does nothing, so no icon update, native call or listener
     * event happens. shouldUpdateLocks is false when the change came from navigation events, which
     * avoids sending the lock command back to native code.
     */
    public synchronized void setState(int state, boolean shouldUpdateLocks) {
        if (state != mState) {
            mState = state;
            setButtonDrawable();
            if (shouldUpdateLocks) {
                setLocks();
            }
            if (mStateChangedListener != null) {
                // The listener runs last and receives the new state after the icon and the native
                // locks are already updated.
                mStateChangedListener.onStateChangedListener(mState);
            }
        }
    }

    private void setLocks() {
        switch (mState) {
            case -1:
                logUnexpectedUnknown();
                break;
            case 0:
                MapControlsManager.nativeUnlockVehicle();
                break;
            case 1:
                MapControlsManager.nativeLockVehicle();
                break;
            case 2:
                MapControlsManager.nativeLockVehicleAutoRotate();
                break;
        }
    }

    private void setButtonDrawable() {
        switch (mState) {
            case -1:
                logUnexpectedUnknown();
                break;
            case 0:
                mImageButton.setImageDrawable(mUnlockedDrawable);
                break;
            case 1:
                mImageButton.setImageDrawable(mLockedDrawable);
                break;
            case 2:
                mImageButton.setImageDrawable(mLockedCompassDrawable);
                break;
        }
    }

    private void logUnexpectedUnknown() {
        // A new exception is created only to carry a stack trace into the crash log; nothing is
        // thrown.
        CrashlyticsHelper.logException("LockActionDelegate", "unexpected Unknown", new IllegalStateException());
    }

    @Override
    public void onLockNavi(Boolean isAutorotate) {
        // Unboxing isAutorotate picks 2 for auto-rotating lock and 1 for plain lock.
        if (isAutorotate) {
            setState(2, false);
        } else {
            setState(1, false);
        }
    }

    @Override
    public void onUnlockNavi(Boolean wasAutoRotate) {
        // wasAutoRotate is ignored, because any unlock maps to state 0.
        setState(0, false);
    }
}
