/*
 * Draws a square progress ring: a faint full oval as the track and a foreground arc starting at
 * the top, whose sweep is progress divided by max. Once setOnAutoCloseListener registers the view
 * with WndEventsReceiver, auto-close ticks arrive through onAutoClose. Ticks that
 * WndManager.shouldShowCountdown accepts show the ring and animate it one step down, and a tick at
 * or below zero calls the listener. Steps animate through an ObjectAnimator on the "progress"
 * property or, when animations are off, through a CountDownTimer that adds to mProgress in slices.
 * Detaching unregisters the view and drops the listener.
 */
package com.brilabex.aura.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.helper.EventReceivers.WndEventsReceiver;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.AutoCloseListener;
import com.brilabex.aura.views.helper.WndManager;

import cz.talriria.bor3.offlinemaps.R;

public class CircleProgressBar extends View implements AutoCloseListener {

    public interface OnAutoCloseListener {
        void onAutoClose();
    }

    private Paint mBackgroundPaint;
    private Paint mForegroundPaint;

    private RectF mRectF;

    private float mStrokeWidth = 4;
    private float mProgress = 0;
    private int mMin = 0;
    private int mMax = 100;
    private int mColor = Color.DKGRAY;
    private float mBackgroundAlpha;
    private boolean mCountDownEnabled = false;

    private OnAutoCloseListener mListener;
    private CountDownTimer mNoAnimFallback;
    private ObjectAnimator mObjectAnimator;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    public void onAutoClose(Integer tick) {
        // The ring is touched only while the base layer and the parent are visible. On first
        // appearance it jumps to tick without animation, then slides to tick - 1 over one second,
        // so tick 5 draws 5 and moves to 4.
        if (WndManager.shouldShowCountdown(tick)) {
            if (Fragments.isLayerVisibleToUser(getContext(), R.id.layer_base) && isParentVisible()) {
                if (getVisibility() != VISIBLE) {
                    setVisibility(VISIBLE);
                    setCircleProgress(tick);
                }
                setProgressWithAnimation(tick - 1, 1000);
            }
        } else if (tick <= 0 && Fragments.isLayerVisibleToUser(getContext(), R.id.layer_base)
                && isParentVisible()) {
            // A tick at or below zero closes only under the same visibility conditions; with no
            // listener set, nothing happens.
            if (mListener != null) {
                mListener.onAutoClose();
            }
        }
    }

    private boolean isParentVisible() {
        final ViewParent parent = getParent();
        // A parent that is not a View, null included, counts as visible, so only a hidden parent
        // view blocks the countdown.
        return !(parent instanceof View) || ((View) parent).isShown();
    }

    @Override
    public void onAutoCloseReset() {
        // After a reset the ring is gone, so the next shown tick takes the first-appearance path
        // again and sets progress directly.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.mStrokeWidth = strokeWidth;
        this.mBackgroundPaint.setStrokeWidth(strokeWidth);
        this.mForegroundPaint.setStrokeWidth(strokeWidth);
        this.invalidate();
        this.requestLayout();//Because it should recalculate its bounds
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * cancelRunningAnimation zeroes mProgress, so the value must be set after it; the order here
     * matters.
     */
    public void setCircleProgress(float progress) {
        cancelRunningAnimation();
        setProgress(progress);
    }

    /**
     * ObjectAnimator drives the "progress" property through this setter on every frame, so
     * renaming it breaks the animated path.
     */
    public void setProgress(float progress) {
        this.mProgress = progress;
        this.invalidate();
    }

    public int getMin() {
        return mMin;
    }

    public void setMin(int min) {
        this.mMin = min;
        this.invalidate();
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        this.mMax = max;
        this.invalidate();
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
        this.mBackgroundPaint.setColor(adjustAlpha(color, mBackgroundAlpha));
        this.mForegroundPaint.setColor(color);
        this.invalidate();
        this.requestLayout();
    }

    private void init(Context context, AttributeSet attrs) {
        mRectF = new RectF();

        final TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs,
                com.brilabex.aura.R.styleable.CircleProgressBar,
                0, 0);

        try {
            // The indices are positions within the CircleProgressBar styleable array and must
            // follow its declared attribute order.
            mStrokeWidth = attributes.getDimension(4, mStrokeWidth);
            mProgress = attributes.getFloat(2, mProgress);
            mColor = attributes.getInt(3, mColor);
            // This is a multiplier on the color's own alpha, not an absolute alpha, and it
            // defaults to 0.1.
            mBackgroundAlpha = attributes.getFloat(5, 0.1f);
            mMin = attributes.getInt(1, mMin);
            mMax = attributes.getInt(0, mMax);
        } finally {
            attributes.recycle();
        }

        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The track uses the same color with its alpha scaled down, so the track and the arc
        // differ only in opacity.
        mBackgroundPaint.setColor(adjustAlpha(mColor, mBackgroundAlpha));
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(mStrokeWidth);

        mForegroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mForegroundPaint.setColor(mColor);
        mForegroundPaint.setStyle(Paint.Style.STROKE);
        mForegroundPaint.setStrokeWidth(mStrokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawOval(mRectF, mBackgroundPaint);

        // With max 100, a progress of 25 sweeps 90 degrees; a start of -90 places the arc's start
        // at twelve o'clock and it runs clockwise.
        float angle = 360 * mProgress / mMax;
        canvas.drawArc(mRectF, -90, angle, false, mForegroundPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The smaller of the two measured sides sets both dimensions, which keeps the ring round.
        int min = Math.min(width, height);
        setMeasuredDimension(min, min);

        // A stroke is centered on its path, so the rect is inset by half the stroke to keep it
        // inside the view: min 100 with stroke 4 gives 2 to 98.
        mRectF.set(0 + mStrokeWidth / 2, 0 + mStrokeWidth / 2, min - mStrokeWidth / 2, min - mStrokeWidth / 2);
    }


    public int adjustAlpha(int color,float factor) {
        // With alpha 255 and factor 0.1, Math.round(25.5) gives 26.
        final int alpha = Math.round(Color.alpha(color) * factor);
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public void setProgressWithAnimation(float progress) {
        setProgressWithAnimation(progress, 1500);
    }

    public void setProgressWithAnimation(float progress, long animationDuration) {
        setProgressWithAnimation(progress, animationDuration, null);
    }

    public void setProgressWithAnimation(final float progress,
                                         final long animationDuration,
                                         final Animator.AnimatorListener listener) {
        if (UiUtils.isAnimationEnabled(getContext())) {
            mObjectAnimator = ObjectAnimator.ofFloat(this, "progress", progress);
            mObjectAnimator.setDuration(animationDuration);
            if (listener != null) {
                mObjectAnimator.addListener(listener);
            }
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            mObjectAnimator.start();
        } else {
            // The fallback ticks every 200 ms and adds to mProgress in proportion to the elapsed
            // time, so the value still reaches its target without ObjectAnimator.
            mNoAnimFallback = new CountDownTimer(animationDuration, 200) {
                // The delta is fixed when the timer is created, from the progress at that moment.
                final float mDelta = progress - getProgress();
                private long mLastTick = animationDuration;

                @Override
                public void onTick(long millisUntilFinished) {
                    // Normalize elapsed time to a fraction of the whole duration
                    final float elapsedPart = (mLastTick - millisUntilFinished)/ (float) animationDuration;
                    // Storing the last remaining time makes each tick add only the slice since the
                    // previous one; with 1000 ms, a tick at 800 adds 0.2 of the delta.
                    mLastTick = millisUntilFinished;
                    update(elapsedPart);
                }

                @Override
                public void onFinish() {
                    // Adding the remainder since the last tick makes the slices sum to exactly 1,
                    // so progress ends at start plus delta.
                    update(mLastTick / (float) animationDuration);
                    if (listener != null) {
                        listener.onAnimationEnd(null);
                    }
                }

                private void update(final float elapsedPart) {
                    mProgress += mDelta * elapsedPart;
                    invalidate();
                }
            };

            mNoAnimFallback.start();
        }
    }

    public float getAnimatedFraction() {
        // This only reflects the ObjectAnimator path; the timer fallback does not update it.
        return mObjectAnimator != null ? mObjectAnimator.getAnimatedFraction() : 0f;
    }

    public void cancelRunningAnimation() {
        if (mNoAnimFallback != null) {
            mNoAnimFallback.cancel();
        }
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }

        // Cancelling also resets progress to 0, so callers wanting another value must set it
        // afterwards.
        mProgress = 0;
    }

    public void setOnAutoCloseListener(OnAutoCloseListener listener) {
        mListener = listener;
        enableAutoClose();
    }

    private void enableAutoClose() {
        setClickable(false);
        setVisibility(GONE);
        // The max comes from the native threshold; the layout editor uses a fixed 10 instead of
        // the native call.
        setMax(isInEditMode() ? 10 : WndManager.nativeGetUserVisibleAutoCloseThreshold());
        // The ring starts full and hidden, and counts down from max as ticks arrive.
        setCircleProgress(getMax());
        // The flag stops a repeated setOnAutoCloseListener call from registering the view twice.
        if (!mCountDownEnabled) {
            mCountDownEnabled = true;
            WndEventsReceiver.registerAutoCloseListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clearing the flag lets a later setOnAutoCloseListener register again after the view is
        // reattached.
        if (mCountDownEnabled) {
            WndEventsReceiver.unregisterAutoCloseListener(this);
            mCountDownEnabled = false;
        }
        mListener = null;
    }
}
