/*
 * Shows a "getting position" indicator with a spinning compass while the GPS signal is weak during
 * locked navigation, and hides it otherwise. Two seconds and a half after the view is attached, it
 * registers for GPS accuracy and navigation-lock events and applies the current signal state.
 * Inside a ModernViewSwitcher the indicator is shown by switching to itself, and hidden by
 * switching back to the child that was visible before. Any other parent gets plain visibility
 * changes. No indicator is shown while a demo route is running.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.MapItemsInfinarioProvider;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.GpsAccuracyListener;
import com.brilabex.aura.helper.interfaces.UnlockNaviListener;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.route.DemoManager;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

public class InaccurateGpsView extends FrameLayout implements
        GpsAccuracyListener,
        UnlockNaviListener {

    /**
     * Index of the switcher child visible before the indicator took over, or -1 when none is kept.
     */
    private int lastSwitchableIndex = -1;
    private Animation mInfiniteCompassAnimation;
    private final Runnable mRegisterListenersRunnable = new Runnable() {
        @Override
        public void run() {
            MapEventsReceiver.registerGpsSignalListener(InaccurateGpsView.this);
            MapEventsReceiver.registerUnlockNaviListener(InaccurateGpsView.this);

            // Applies the current signal state at once instead of waiting for the next change
            // event.
            onGpsAccuracyChanged(PositionInfo.nativeIsSignalStrongEnough());
        }
    };

    public InaccurateGpsView(Context context) {
        super(context);
        init(context);
    }

    public InaccurateGpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InaccurateGpsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InaccurateGpsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        if (!isInEditMode()) {
            // In the layout editor nothing is inflated and the animation stays null, which is why
            // the show and hide methods check it for null.
            inflate(context, R.layout.layout_inaccurate_gps, this);

            mInfiniteCompassAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_right_to_left_infinite);

            ImageView compassImageView = (ImageView) findViewById(R.id.compassIcon);
            compassImageView.setAnimation(mInfiniteCompassAnimation);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handler is taken here because the view is attached; registration waits 2500 ms and
        // runs through mRegisterListenersRunnable.
        getHandler().postDelayed(mRegisterListenersRunnable, 2500);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the indicator only logs an analytics event and does nothing else.
                InfinarioAnalyticsLogger.getInstance(getContext()).
                        track("Map item actions", new MapItemsInfinarioProvider(getContext(), "getting position tapped"));
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering happens before super.onDetachedFromWindow, while the view is still
        // attached, and the pending registration is removed so listeners are not added after
        // detach.
        MapEventsReceiver.unregisterGpsSignalListener(this);
        MapEventsReceiver.unregisterUnlockNaviListener(this);
        getHandler().removeCallbacks(mRegisterListenersRunnable);
        super.onDetachedFromWindow();
    }

    public void runResponseAnimation() {
        // The bounce plays only while the view and all its ancestors are visible.
        if (isShown()) {
            UiUtils.bounceAnimation(this);
        }
    }

    private void hideGettingGps() {
        // When a demo is running, even a switcher child is hidden by making it invisible, and the
        // remembered index is kept.
        if (getParent() instanceof ModernViewSwitcher && !DemoManager.nativeIsDemoRunning()) {
            if (lastSwitchableIndex >= 0) {
                ((ModernViewSwitcher) getParent()).switchTo(lastSwitchableIndex);
                // Cleared after restoring, so the next show records the child that is current at
                // that moment.
                lastSwitchableIndex = -1;
            }
        } else {
            setVisibility(INVISIBLE);
        }

        if (mInfiniteCompassAnimation != null) {
            mInfiniteCompassAnimation.cancel();
        }
    }

    private void showGettingGps() {
        if (!DemoManager.nativeIsDemoRunning()) {
            if (getParent() instanceof ModernViewSwitcher) {
                // Remembers the visible child so hiding can restore it, unless one is already kept.
                if (lastSwitchableIndex < 0) {
                    lastSwitchableIndex = ((ModernViewSwitcher) getParent()).getCurrentIndex();
                }
                ((ModernViewSwitcher) getParent()).switchTo(this);
            } else {
                setVisibility(VISIBLE);
            }

            if (mInfiniteCompassAnimation != null) {
                mInfiniteCompassAnimation.start();
            }
        }
    }

    @Override
    public void onGpsAccuracyChanged(Boolean isStrongEnough) {
        if (isStrongEnough) {
            hideGettingGps();
        } else {
            // A weak signal shows the indicator only with location permission, GPS enabled and the
            // vehicle locked; in every other case it is hidden.
            if (BrilabexHelper.hasLocationPermission() && BrilabexHelper.isGPSEnabled()
                    && MapControlsManager.nativeIsVehicleLocked()) {
                showGettingGps();
            } else {
                hideGettingGps();
            }
        }
    }

    @Override
    public void onLockNavi(Boolean isAutorotate) {
        // Locking navigation re-evaluates the current signal, because the vehicle-lock condition
        // for showing may now hold.
        onGpsAccuracyChanged(PositionInfo.nativeIsSignalStrongEnough());
    }

    @Override
    public void onUnlockNavi(Boolean wasAutoRotate) {
        // Unlocking always hides the indicator, since showing needs the vehicle to be locked.
        hideGettingGps();
    }

}
