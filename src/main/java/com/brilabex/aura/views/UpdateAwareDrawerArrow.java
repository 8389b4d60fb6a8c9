/*
 * Draws the drawer arrow with an optional round badge near its top corner. The badge appears when
 * the map update count is positive and the first element of the first-run wizard flag array is
 * false. onAttach reads the current count and registers for update and availability events, and
 * onDetach unregisters them, so the two calls must be paired. Showing the badge runs an animation
 * that rewrites the radius fields read by draw. setProgress hides the badge while the drawer
 * slides open and restores it once progress returns to zero.
 */
package com.brilabex.aura.views;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;

import com.brilabex.aura.helper.EventReceivers.ComponentEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.MapUpdateListener;
import com.brilabex.aura.helper.interfaces.MapsAvailabilityListener;
import com.brilabex.aura.settings.data.SettingsManager;

import cz.talriria.bor3.offlinemaps.R;

public class UpdateAwareDrawerArrow extends DrawerArrowDrawable implements MapUpdateListener, MapsAvailabilityListener {

    /**
     * Fill for the larger circle, drawn first behind the badge, so that a ring of this theme
     * colour 2 dp wide surrounds the red dot.
     */
    private final Paint mPaintBorder = new Paint();
    private final Paint mPaint = new Paint();

    /**
     * Set when opening the drawer hid a visible badge, so that a return to progress 0 brings the
     * badge back; it is cleared again once the badge is restored.
     */
    private boolean mWasBadgeShown;
    private boolean mShowBadge;

    private final float mDensity;
    /**
     * Radii are in pixels. The animation in showBadge overwrites both on every frame and ends at 5
     * dp and 7 dp, the same values the constructor sets.
     */
    private float mRadius;
    private float mBorderRadius;
    /**
     * The badge centre is fixed at (20 dp, 6 dp) in the drawable's own coordinates; at density 2
     * that is (40, 12) px.
     */
    private final float mX;
    private final float mY;

    public UpdateAwareDrawerArrow(final Context context) {
        super(context);

        mPaintBorder.setColor(UiUtils.getThemedColor(context, R.attr.itemBackgroundColor));
        mPaintBorder.setAntiAlias(true);

        mPaint.setColor(UiUtils.getColor(context, R.color.brick_red));
        mPaint.setAntiAlias(true);

        mDensity = context.getResources().getDisplayMetrics().density;
        mX = 20 * mDensity;
        mY = 6 * mDensity;
        mRadius = 5 * mDensity;
        mBorderRadius = mRadius + 2 * mDensity;
    }

    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);
        // The border circle is 2 dp larger and is drawn first, so the red circle covers all of it
        // except the outer ring.
        if (mShowBadge) {
            canvas.drawCircle(mX, mY, mBorderRadius, mPaintBorder);
            canvas.drawCircle(mX, mY, mRadius, mPaint);
        }
    }

    /**
     * Showing animates the radius from 0 to 5 dp and the ring width from 0 to 2 dp over 450 ms,
     * invalidating on every frame. A call while the badge is already shown restarts the growth
     * from zero. Hiding only clears the flag and redraws, with no animation.
     */
    private void showBadge(final boolean show) {
        mShowBadge = show;
        if (show) {
            final PropertyValuesHolder red = PropertyValuesHolder.ofFloat("red", 0,
                    5 * mDensity);
            final PropertyValuesHolder white = PropertyValuesHolder.ofFloat("white", 0,
                    2 * mDensity);
            final ValueAnimator va = ValueAnimator.ofPropertyValuesHolder(red, white);
            va.setDuration(450);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mRadius = (float) animation.getAnimatedValue("red");
                    mBorderRadius = mRadius + (float) animation.getAnimatedValue("white");
                    invalidateSelf();
                }
            });
            va.start();
        } else {
            invalidateSelf();
        }
    }

    @Override
    public void setProgress(final float progress) {
        super.setProgress(progress);
        // Any positive progress while the badge is visible hides it and remembers that it was
        // visible. Only a full return to 0 shows it again, so partial slides back never restore
        // it.
        if (progress > 0 && mShowBadge) {
            mWasBadgeShown = true;
            showBadge(false);
        } else if (progress == 0 && mWasBadgeShown && !mShowBadge) {
            mWasBadgeShown = false;
            showBadge(true);
        }
    }

    /**
     * Reads the current count once, so the badge matches the state before any update event
     * arrives.
     */
    public void onAttach() {
        showMapUpdateBadgeIfNecessary(SettingsManager.nativeGetUpdateNumber());

        MapEventsReceiver.registerOnMapUpdateListener(this);
        ComponentEventsReceiver.registerMapsAvailabilityListener(this);
    }

    public void onDetach() {
        MapEventsReceiver.unregisterOnMapUpdateListener(this);
        ComponentEventsReceiver.unregisterMapsAvailabilityListener(this);
    }

    @Override
    public void onMapUpdateCount(final Integer count) {
        showMapUpdateBadgeIfNecessary(count);
    }

    @Override
    public void onMapsAvailabilityChanged(Boolean mapsAvailable) {
        // Any availability change hides the badge, whatever the new value. A later positive update
        // count can show it again.
        showBadge(false);
    }

    private void showMapUpdateBadgeIfNecessary(int mapUpdateCount) {
        if (mapUpdateCount > 0) {
            // Only the first element of the returned array is consulted.
            final boolean[] showFirstRunWizard = SettingsManager.nativeShowFirstRunWizard();
            if (!showFirstRunWizard[0]) {
                showBadge(true);
            }
        }
    }

}
