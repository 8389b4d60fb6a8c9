/*
 * Lays out the bottom sheet head, a title and subtitle inside a padded container, and animates it
 * as the sheet slides. Fixed paddings are read on attach, peek heights come from the measured
 * height via updatePeekValues, and orientation-dependent text widths come from
 * refreshLayoutParams. onBottomSheetSlide then interpolates the paddings and the title's max width
 * between those values. The padding removed at each offset is kept as a remainder that the
 * enclosing sheet adds to its content height, and subclasses change the widths by overriding the
 * compute methods.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilabex.aura.helper.UiUtils;

import cz.talriria.bor3.offlinemaps.R;

public abstract class BottomSheetHeadView extends RelativeLayout {
    private boolean mIsRtl;
    protected LayoutInflater mInflater;
    
    protected View mSheetHead;
    protected TextView mSheetTitle;
    protected TextView mSheetSubtitle;

    protected float mDensity;
    protected int mOrientation;

    private float mHeaderStartPaddingAnimDistance;
    protected float mHeaderTopPaddingAnimDistance;
    protected float mHeaderBottomPaddingAnimDistance;


    // screen Density/Wide size dependent values, not calculated for rotation
    protected int mHeaderStartPadding;
    protected int mHeaderEndPadding;

    protected int mPeekHeightPortrait;
    protected int mPeekHeightLandscape;

    protected int mSheetTextViewHeight;

    protected int mHeaderTopPadding;
    protected int mHeaderBottomPadding;

    // calculated variable values, recalculated if rotation event appears
    private float mSheetTextViewWidthAnimDistance;
    private int mSheetTextViewWidth;
    protected int mSheetTextViewMaxWidth;

    /**
     * Pixels of padding removed from the top and bottom at the current offset.
     */
    private int mRemainder;

    public BottomSheetHeadView(Context context) {
        this(context, null);
    }

    public BottomSheetHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initInternal is overridable and runs here, before any subclass field initializers.
     */
    public BottomSheetHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInternal(context, attrs);
    }

    protected void initInternal(Context context, AttributeSet attrs) {
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.layout_bottom_sheet_head_internal, this, true);
        mSheetHead = findViewById(R.id.bottomSheetHead);
        mSheetTitle = (TextView) mSheetHead.findViewById(R.id.bottomSheetHeadTitle);
        mSheetSubtitle = (TextView) mSheetHead.findViewById(R.id.bottomSheetHeadSubTitle);

        Resources resources = getResources();
        mDensity = resources.getDisplayMetrics().density;
        mOrientation = resources.getConfiguration().orientation;
        mIsRtl = UiUtils.isRtl(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The paddings are only read on attach. If calculatePadding or updatePeekValues runs
        // earlier, they work with zeros.
        Resources resources = getResources();
        mHeaderTopPadding = getHeaderTopPadding(resources);
        mHeaderBottomPadding = resources.getDimensionPixelSize(R.dimen.poiDetailViewBottomPadding);
        mHeaderStartPadding = resources.getDimensionPixelSize(R.dimen.poiDetailViewStartPadding);
        mHeaderEndPadding = resources.getDimensionPixelSize(R.dimen.poiDetailViewEndPadding);

        // gap between the initial padding and 16dp (10dp for bottom) by which the paddings will decrease
        mHeaderStartPaddingAnimDistance = mHeaderStartPadding - 16f * mDensity;
        mHeaderTopPaddingAnimDistance = mHeaderTopPadding - 16f * mDensity;
        mHeaderBottomPaddingAnimDistance = mHeaderBottomPadding - 10f * mDensity;
    }

    protected int getHeaderTopPadding(Resources resources) {
        return resources.getDimensionPixelSize(R.dimen.poiDetailViewTopPadding);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mOrientation = newConfig.orientation;
    }

    /**
     * Paddings change only in portrait. In landscape the enclosing sheet sets them once, to their
     * minimum.
     */
    public void onBottomSheetSlide(float slideOffsetNorm) {
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            calculatePadding(slideOffsetNorm);
        }
        calculateSheetTextViewsMaxWidth(slideOffsetNorm);
    }

    public View getSheetHead() {
        return mSheetHead;
    }

    public int getRemainder() {
        return mRemainder;
    }

    /**
     * The sum of the top and bottom animation distances, truncated to int. It equals the remainder
     * at offset 1, up to rounding.
     */
    public int getMaxRemainder() {
        return (int) (mHeaderTopPaddingAnimDistance + mHeaderBottomPaddingAnimDistance);
    }

    /**
     * Must run after layout, because the heights are 0 before it, and after attach, so that the
     * distances are set. The landscape peek is the head height with the animated padding already
     * removed.
     */
    public void updatePeekValues() {
        mSheetTextViewHeight = mSheetSubtitle.getHeight();

        mPeekHeightPortrait = this.getHeight();
        mPeekHeightLandscape = (int)(mPeekHeightPortrait - mHeaderTopPaddingAnimDistance - mHeaderBottomPaddingAnimDistance);
    }

    public int getPeekHeightPortrait() {
        return mPeekHeightPortrait;
    }

    public int getPeekHeightLandscape() {
        return mPeekHeightLandscape;
    }

    /**
     * Each padding moves linearly from its full value at offset 0 to 16 dp (10 dp for the bottom)
     * at offset 1. Example: a top padding of 48 px at density 2 has a distance of 16. At offset
     * 0.5, 16 * 0.5 + 0.5 = 8.5, and 48 - 8.5 truncates to 39, so 9 px joins the remainder.
     */
    public void calculatePadding(float slideOffsetNorm) {
        int startPadding = (int) (mHeaderStartPadding - (mHeaderStartPaddingAnimDistance * slideOffsetNorm + 0.5f));
        int topPadding = (int) (mHeaderTopPadding - (mHeaderTopPaddingAnimDistance * slideOffsetNorm + 0.5f));
        int remainderOfTopPadding = mHeaderTopPadding - topPadding;
        int bottomPadding = (int) (mHeaderBottomPadding - (mHeaderBottomPaddingAnimDistance * slideOffsetNorm + 0.5f));
        int remainderOfBottomPadding = mHeaderBottomPadding - bottomPadding;

        // In RTL the start padding goes on the right and the end padding on the left.
        if (mIsRtl) {
            mSheetHead.setPadding(mHeaderEndPadding, topPadding, startPadding, bottomPadding);
        } else {
            mSheetHead.setPadding(startPadding, topPadding, mHeaderEndPadding, bottomPadding);
        }
        mRemainder = remainderOfTopPadding + remainderOfBottomPadding;
    }

    protected void calculateSheetTextViewsMaxWidth(float slideOffsetNorm) {
        // Example: a width of 600 with distance -28 at offset 1 gives 600 + (-28 + 0.5) = 572.5,
        // truncated to 572. Only the title's width is limited.
        mSheetTextViewMaxWidth = (int) (mSheetTextViewWidth + (mSheetTextViewWidthAnimDistance * slideOffsetNorm + 0.5f));
        mSheetTitle.setMaxWidth(mSheetTextViewMaxWidth);
    }

    public void refreshLayoutParams(Configuration configuration) {
        mOrientation = configuration.orientation;

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mSheetTextViewWidth = computeSheetTextViewWidthPortrait(configuration);
            mSheetTextViewWidthAnimDistance = computeSheetTextViewWidthAnimDistancePortrait();
            // Portrait starts with the full remainder, the gap between the two peek heights, until
            // the next slide recomputes it.
            mRemainder = getPeekHeightPortrait() - getPeekHeightLandscape();
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mSheetTextViewWidth = computeSheetTextViewWidthLandscape(configuration);
            mSheetTextViewWidthAnimDistance = computeSheetTextViewWidthAnimDistanceLandscape();
        }
    }

    protected float computeSheetTextViewWidthAnimDistanceLandscape() {
        return 0;
    }

    protected int computeSheetTextViewWidthLandscape(Configuration configuration) {
        // Screen width in pixels minus both side paddings. For example, 360 dp at density 3 with
        // 48 px paddings gives 1080 - 96 = 984.
        return (int) (configuration.screenWidthDp * mDensity) - mHeaderStartPadding - mHeaderEndPadding;
    }

    protected int computeSheetTextViewWidthAnimDistancePortrait() {
        return 0;
    }

    protected int computeSheetTextViewWidthPortrait(Configuration configuration) {
        return (int) (configuration.screenWidthDp * mDensity) - mHeaderStartPadding - mHeaderEndPadding;
    }

    public void setTitle(CharSequence mainText) {
        mSheetTitle.setText(mainText);
    }

    public void setSubtitle(CharSequence subTitle) {
        mSheetSubtitle.setText(subTitle);
    }
}
