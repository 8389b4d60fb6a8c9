/*
 * Shows a single centred title, or alternates it with a second string by fading out and back in on
 * a timer. In premium mode that second view is laid out as text, a clock-like wedge and a
 * days-left text. init reads the attributes and asks asynchronously for the remaining trial days,
 * which fill the premium texts and wedge angle. Callers drive the cycle with startAnimation and
 * stopAnimation. mFlipRunnable reposts itself and calls flipTexts, and AnimListener swaps the
 * texts when each fade-out ends. Flipping continues only while the trial is reported active and
 * premium text is enabled.
 */
package com.brilabex.aura.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brilabex.aura.features.BrilabexFeatures;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.resources.Typefaces;

import cz.talriria.bor3.offlinemaps.R;

public class FlipBannerView extends View {

    private int mCenterX;
    private int mCenterY;
    private int mClockX;
    private int mRadius;
    private int mFirstTextX;
    private int mSecondTextX;
    private int mTextY;
    /**
     * Arc angle of the clock wedge, 45 degrees per remaining trial day.
     */
    private float mSweepAngle = 90f;
    /**
     * Chooses what onDraw shows: false shows mCurrentText centred, true (with premium text) shows
     * the text-clock-text layout. AnimListener toggles it on every completed fade-out.
     */
    private boolean mUseFlipText = false;

    private boolean mHideMonetization;
    /**
     * Makes the first flip come after one second instead of the full delay; flipTexts clears it.
     */
    private boolean mIsFirstTime = true;

    private final Paint mTitlePaint = new Paint();
    private final Paint mClockPaint = new Paint();
    private String mCurrentText = "";
    private String mDefString = "";
    private String mFlipString = "";
    private long mFlipDelay = 5000;
    private String mFirstPart = "";
    private String mSecondPart = "";
    private final RectF mClockRect = new RectF();
    /**
     * Field initializers run after the superclass constructor, so getContext() is already
     * available here.
     */
    private final Typeface mNormalTypeface = Typefaces.getFont(getContext(), R.string.font_open_sans);
    private final AnimListener mAnimListener = new AnimListener();
    private boolean mIsTrialNotExpired;
    private boolean mUsePremiumText = false;

    private boolean mIsStopped = false;

    public FlipBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FlipBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FlipBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        // In the layout editor nothing is read or configured, so only empty strings and default
        // paints are used.
        if (!isInEditMode()) {
            TypedArray ta = getResources().obtainAttributes(attrs, com.brilabex.aura.R.styleable.FlipBannerView);
            mDefString = ResourceManager.getCoreString(context, ta.getResourceId(1, R.string.app_name));
            mFlipString = ResourceManager.getCoreString(context, ta.getResourceId(2, R.string.app_name));
            // The attribute is given in seconds and defaults to 5, so the delay becomes 5000 ms.
            mFlipDelay = ta.getInt(3, 5) * 1000;

            int color = ta.getColor(4, Color.BLACK);

            // When this flag is set, the colour from attribute 4 is replaced by the theme's
            // quickMenuHeaderTitle colour.
            if (ta.getBoolean(0, false)) {
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.quickMenuHeaderTitle, typedValue, true);
                color = typedValue.data;
            }

            mUsePremiumText = ta.getBoolean(5, false);
            ta.recycle();

            mCurrentText = mDefString;

            mTitlePaint.setStyle(Paint.Style.FILL);
            mTitlePaint.setAntiAlias(true);
            mTitlePaint.setTextAlign(Paint.Align.CENTER);
            mTitlePaint.setColor(color);
            mTitlePaint.setTypeface(mNormalTypeface);

            mClockPaint.setStyle(Paint.Style.STROKE);
            mClockPaint.setAntiAlias(true);
            mClockPaint.setStrokeWidth(5);
            mClockPaint.setColor(color);

            mHideMonetization = BrilabexFeatures.FEATURE_HIDE_MONETIZATION_IN_TRIAL.isActive();
            if (!isInEditMode() && !mHideMonetization) {
                LicenseInfo.nativeGetTrialDaysAsync(new ObjectHandler.ResultListener<Integer>() {
                    @Override
                    public void onResult(Integer trialDays) {
                        // The premium texts, wedge and positions are filled only for positive
                        // trial days with premium text enabled; otherwise the view keeps showing
                        // only the default title.
                        if (trialDays > 0 && mUsePremiumText) {
                            mFirstPart = ResourceManager.getCoreString(getContext(), R.string.anui_quickMenu_flip_premium);
                            mSecondPart = ResourceManager.getCoreString(getContext(), R.string.anui_quickMenu_flip_days_left);
                            mSecondPart = trialDays + " " + mSecondPart;
                            // Example: 3 days gives 135 degrees, and 8 or more days give a full
                            // circle or more.
                            mSweepAngle = 45 * trialDays;
                            mIsTrialNotExpired = true;
                            // If layout has already happened, positions are recomputed now,
                            // because the new part texts change the content width; otherwise
                            // onSizeChanged will do it.
                            if (ViewCompat.isLaidOut(FlipBannerView.this)) {
                                calculatePositions(getWidth(), getHeight());
                            }
                            postInvalidate();
                        }
                    }
                });
            }

            // Starting values; the callback above sets them when it reports positive trial days.
            mSweepAngle = 0;
            mIsTrialNotExpired = false;
        }
    }

    /**
     * Refreshes only the flag that allows flipping; the part texts and wedge angle stay as the
     * first callback left them.
     */
    public void syncLicenseStatus() {
        if (!mHideMonetization) {
            LicenseInfo.nativeGetTrialDaysAsync(new ObjectHandler.ResultListener<Integer>() {
                @Override
                public void onResult(Integer trialDays) {
                    mIsTrialNotExpired = trialDays > 0 && mUsePremiumText;
                    postInvalidate();
                }
            });
        }
    }

    public void setMainText(String text) {
        mDefString = text;
        mCurrentText = mDefString;
        postInvalidate();
    }

    public long getFlipDelay() {
        // The first flip after a start comes after 1000 ms and later ones after the configured
        // delay.
        return mIsFirstTime ? 1000 : mFlipDelay;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        calculatePositions(w, h);
    }

    private void calculatePositions(int w, int h) {
        mCenterX = w / 2;
        mCenterY = h / 2;
        mRadius = h / 5;

        // Example: a 60 px tall view gets a 12 px clock radius and 20 px text.
        mTitlePaint.setTextSize(h / 3);

        Rect tempBounds = new Rect();

        mTitlePaint.getTextBounds(mFirstPart, 0, mFirstPart.length(), tempBounds);
        int firstTextW = tempBounds.right - tempBounds.left;

        mTitlePaint.getTextBounds(mSecondPart, 0, mSecondPart.length(), tempBounds);
        int secondTextW = tempBounds.right - tempBounds.left;

        // The 60 is the two 30 px gaps on either side of the clock. Example with a width of 400, a
        // height of 60 and part widths of 80 and 100: contentWidth = 80 + 100 + 24 + 60 = 264.
        int contentWidth = firstTextW + secondTextW + mRadius * 2 + 60;

        // The paint is centre-aligned, so these are centre x values. With the example above,
        // mFirstTextX = 200 - 132 + 40 = 108, mClockX = 190 and mSecondTextX = 190 + 12 + 30 + 50
        // = 282.
        mFirstTextX = mCenterX - contentWidth / 2 + firstTextW / 2;
        mClockX = mCenterX - contentWidth / 2 + firstTextW + 30 + mRadius; // 30 -> clock margin
        mSecondTextX = mClockX + mRadius + 30 + secondTextW / 2;

        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs are vertically centred around h / 2.
        mTextY = (int) (h / 2 - (mTitlePaint.descent() + mTitlePaint.ascent()) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mUsePremiumText && mUseFlipText) {
            canvas.drawText(mFirstPart, mFirstTextX, mTextY, mTitlePaint);
            drawClock(canvas, mClockX, mCenterY, mRadius);
            canvas.drawText(mSecondPart, mSecondTextX, mTextY, mTitlePaint);
        } else if (!TextUtils.isEmpty(mCurrentText)) {
            canvas.drawText(mCurrentText, mCenterX, mTextY, mTitlePaint);
        }
    }

    private void drawClock(Canvas canvas, int x, int y, int radius) {
        canvas.drawCircle(x, y, radius, mClockPaint);
        mClockRect.set(x - radius, y - radius, x + radius, y + radius);
        // The arc starts at the top (270 degrees) and runs counter-clockwise by mSweepAngle. It is
        // filled with the title paint and closed to the centre, giving a wedge inside the stroked
        // circle.
        canvas.drawArc(mClockRect, 270, -mSweepAngle, true, mTitlePaint);
    }


    private void flipTexts() {
        mIsFirstTime = false;
        // Only the fade-out is started here; the text swap and fade-in happen in AnimListener when
        // it ends.
        animate().alpha(0f)
                .setDuration(300)
                .setListener(mAnimListener);
    }

    public void setUsePremiumText(boolean usePremiumText) {
        this.mUsePremiumText = usePremiumText;
    }

    private final Runnable mFlipRunnable = new Runnable() {
        @Override
        public void run() {
            // mIsStopped lets a run that is already posted do nothing after stopAnimation.
            if (!mIsStopped) {
                // The next run is scheduled before this flip starts, so flips keep repeating at
                // getFlipDelay intervals while the condition in repeatAnimation holds.
                repeatAnimation();
                flipTexts();
            }
        }
    };

    private void repeatAnimation() {
        if (mIsTrialNotExpired && mUsePremiumText) {
            // Any pending run is removed first, so repeated starts never queue duplicate flips.
            removeCallbacks(mFlipRunnable);
            postDelayed(mFlipRunnable, getFlipDelay());
        }
    }

    public void startAnimation() {
        mIsStopped = false;
        repeatAnimation();
    }

    public void stopAnimation() {
        mIsStopped = true;
        // Restores the default title immediately, even when stopped in the middle of a flip.
        changeToDefaults();
        removeCallbacks(mFlipRunnable);
    }

    private void changeToDefaults() {
        mUseFlipText = false;
        mCurrentText = mDefString;
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here drops the posted runnable so no flips run on a detached view.
        stopAnimation();
    }

    private class AnimListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (!mUseFlipText) {
                mUseFlipText = true;
                mCurrentText = mFlipString;
            } else {
                mUseFlipText = false;
                mCurrentText = mDefString;
            }
            postInvalidate();
            // After the swap the view fades back in over 300 ms with no listener, so the fade-in
            // itself does not trigger another swap.
            animate().alpha(1.f)
                    .setDuration(300)
                    .setListener(null);
        }
    }

}
