/*
 * Shows the vehicle's current speed as a filled circle holding a large speed number and a smaller
 * unit label, tinted crimson while the native position layer reports speeding and slate gray
 * otherwise. A background thread, started on attach and told to finish on detach, polls the native
 * speed every 500 ms; when the value changes, it formats it through the resource manager and
 * requests a redraw. The thread waits while the view is not visible and is woken by visibility
 * changes. Speed-limit callbacks, configuration changes and focus changes only recompute the
 * background colour.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.MapItemsInfinarioProvider;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.SpeedLimitListener;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.SpeedInfoItem;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.resources.Typefaces;
import com.brilabex.aura.resources.ValueUnitPair;

import cz.talriria.bor3.offlinemaps.R;

import java.lang.ref.WeakReference;

public class CurrentSpeedView extends View implements SpeedLimitListener {

    private Paint mBackgroundPaint, mSpeedPaint, mUnitsPaint;

    /**
     * mCurrentSpeedValue holds the raw speed last applied, negative values included, and is what
     * the polling thread compares against.
     */
    private int mNormalColor, mSpeedingColor, mCurrentSpeedValue, mCenterX, mCenterY, mRadius;
    private float mSpeedTextY, mUnitsTextY;

    private String mCurrentSpeedText = "", mSpeedUnits = "";
    /**
     * Assigned in every constructor before loadColors, which reads them to set the text paints'
     * typefaces.
     */
    private final Typeface mBoldTypeface, mNormalTypeface;

    /**
     * A Thread can be started only once, so onAttachedToWindow replaces this instance when it has
     * already run.
     */
    private CurrentSpeedThread mUpdateThread;

    public CurrentSpeedView(Context context) {
        super(context);
        mBoldTypeface = Typefaces.getFont(getContext(), R.string.font_open_sans_bold);
        mNormalTypeface = Typefaces.getFont(getContext(), R.string.font_open_sans_semi_bold);
        mUpdateThread = new CurrentSpeedThread(this);
        loadColors(context);
        // Initialises the text for zero speed and sets the first background colour.
        setCurrentSpeed(0);
    }

    public CurrentSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBoldTypeface = Typefaces.getFont(getContext(), R.string.font_open_sans_bold);
        mNormalTypeface = Typefaces.getFont(getContext(), R.string.font_open_sans_semi_bold);
        mUpdateThread = new CurrentSpeedThread(this);

        loadColors(context);
        setCurrentSpeed(0);
    }

    public CurrentSpeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBoldTypeface = Typefaces.getFont(getContext(), R.string.font_open_sans_bold);
        mNormalTypeface = Typefaces.getFont(getContext(), R.string.font_open_sans_semi_bold);
        mUpdateThread = new CurrentSpeedThread(this);

        loadColors(context);
        setCurrentSpeed(0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CurrentSpeedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mBoldTypeface = Typefaces.getFont(getContext(), R.string.font_open_sans_bold);
        mNormalTypeface = Typefaces.getFont(getContext(), R.string.font_open_sans_semi_bold);
        mUpdateThread = new CurrentSpeedThread(this);

        loadColors(context);
        setCurrentSpeed(0);
    }

    private void loadColors(Context context) {
        int textColor = UiUtils.getColor(context, R.color.white);
        mNormalColor = UiUtils.getColor(context, R.color.slate_gray);
        mSpeedingColor = UiUtils.getColor(context, R.color.crimson);

        mBackgroundPaint = initDefaultPaint(mNormalColor);
        mSpeedPaint = initDefaultPaint(textColor);
        // Centre alignment makes the x passed to drawText the middle of the text, so both lines
        // centre on mCenterX.
        mSpeedPaint.setTextAlign(Paint.Align.CENTER);
        mSpeedPaint.setTypeface(mBoldTypeface);
        mUnitsPaint = initDefaultPaint(textColor);
        mUnitsPaint.setTextAlign(Paint.Align.CENTER);
        mUnitsPaint.setTypeface(mNormalTypeface);
    }

    private Paint initDefaultPaint(int setColor) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(setColor);

        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            drawSpeed(canvas);
        }
    }

    private void drawSpeed(Canvas canvas) {
        // The circle is drawn first so that both text lines paint over it.
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mBackgroundPaint);
        canvas.drawText(mCurrentSpeedText, mCenterX, mSpeedTextY, mSpeedPaint);
        canvas.drawText(mSpeedUnits, mCenterX, mUnitsTextY, mUnitsPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps only log an analytics event.
                InfinarioAnalyticsLogger.getInstance(getContext()).track("Map item actions", new MapItemsInfinarioProvider(getContext(),
                        "actual speed tapped"));
            }
        });

        MapEventsReceiver.registerSpeedLimitListener(this);
        // getState() is NEW only for a thread that was never started; starting any other throws
        // IllegalThreadStateException, so a fresh thread is created after an earlier attach.
        if (mUpdateThread.getState() != Thread.State.NEW)
            mUpdateThread = new CurrentSpeedThread(this);
        mUpdateThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MapEventsReceiver.unregisterSpeedLimitListener(this);
        // Sets the flag and wakes the thread if it is waiting; the loop ends at its next check of
        // the flag.
        mUpdateThread.setFinished(true);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        setBgColor();
        // notify must be called while holding the thread's monitor; it wakes the loop if it is
        // waiting for the view to become visible.
        synchronized (mUpdateThread) {
            mUpdateThread.notify();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setBgColor();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        setBgColor();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The radius is half the smaller side, and text sizes and baselines scale with height. For
        // 120 wide by 100 tall: centre (60,50), radius 50, speed text size about 41.7 on baseline
        // y=55, units text size about 17.9 on baseline y=80.
        final int height = getHeight();
        final int width = getWidth();

        mCenterX = width / 2;
        mCenterY = height / 2;

        if (height > width)
            mRadius = mCenterX;
        else
            mRadius = mCenterY;

        final float speedTextSize = (float) (height / 2.4);
        final float unitsTextSize = (float) (height / 5.6);

        mSpeedTextY = mCenterY + (height / 20);
        mUnitsTextY = height - (height / 5);

        mSpeedPaint.setTextSize(speedTextSize);
        mUnitsPaint.setTextSize(unitsTextSize);
    }

    private void setCurrentSpeed(int afCurrentSpeed) {
        mCurrentSpeedValue = afCurrentSpeed;
        if (!isInEditMode()) {
            // Negative speeds are clamped to 0 for display only, while the raw value stays stored;
            // in the layout editor the text keeps its previous value.
            final ValueUnitPair<String, String> speedWithUnit = ResourceManager.nativeFormatSpeedWithUnits(Math.max(0, afCurrentSpeed));
            mCurrentSpeedText = speedWithUnit.getValue();
            mSpeedUnits = speedWithUnit.getUnit();
        }

        setBgColor();
    }

    @Override
    public void onSpeedLimitChanged(SpeedInfoItem item) {
        setBgColor();
        invalidate();
    }

    private void setBgColor() {
        // Crimson is also used in the layout editor, where the native speeding check is skipped.
        if (!isInEditMode() && !PositionInfo.nativeIsVehicleSpeeding())
            mBackgroundPaint.setColor(mNormalColor);
        else
            mBackgroundPaint.setColor(mSpeedingColor);
    }

    /**
     * Holds the view weakly so it can be collected; the loop stops when the reference is cleared
     * or mFinished is set.
     */
    private static class CurrentSpeedThread extends Thread {
        /**
         * volatile so a flag written on the UI thread is seen by this thread without locking.
         */
        private volatile boolean mFinished;
        private final WeakReference<CurrentSpeedView> mView;

        private CurrentSpeedThread(CurrentSpeedView view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void run() {
            try {
                while (!mFinished) {
                    final CurrentSpeedView view = mView.get();
                    if (view == null)
                        return;

                    final int visibility = view.getVisibility();
                    // While the view is not VISIBLE, the thread waits on its own monitor until
                    // onVisibilityChanged or setFinished calls notify.
                    if (visibility != VISIBLE) {
                        synchronized (this) {
                            wait();
                        }
                    }

                    sleep(500);

                    final int speed = (int) PositionInfo.nativeGetCurrentVehicleSpeed();
                    // Only a changed integer speed triggers formatting, and postInvalidate is used
                    // because this is not the UI thread.
                    if (speed != view.mCurrentSpeedValue) {
                        view.setCurrentSpeed(speed);
                        view.postInvalidate();
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt ends the thread after printing the stack trace.
                e.printStackTrace();
            }
        }

        public void setFinished(boolean finished) {
            mFinished = finished;
            synchronized (this) {
                notify();
            }
        }
    }
}
