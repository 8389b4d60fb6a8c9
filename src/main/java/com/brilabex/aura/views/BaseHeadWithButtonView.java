/*
 * Adds a main action button to the bottom sheet head, inflated into the head's button container,
 * and ties the title width and the button's placement to that button. On refreshLayoutParams it
 * moves the button by orientation before the base class computes text widths from the new margin.
 * On each slide it passes the offset on to the button's animation.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cz.talriria.bor3.offlinemaps.R;

class BaseHeadWithButtonView extends BottomSheetHeadView {
    /**
     * initInternal runs from the superclass constructor, so mButton and mButtonDefaultMarginLeft
     * must stay without initializers; otherwise Java would reset them after that constructor
     * returns.
     */
    private ExtendedFloatingActionButton mButton;
    protected int mButtonDefaultMarginLeft;

    public BaseHeadWithButtonView(Context context) {
        super(context);
    }

    public BaseHeadWithButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initInternal(Context context, AttributeSet attrs) {
        super.initInternal(context, attrs);

        RelativeLayout mButtonsLayout = (RelativeLayout) findViewById(R.id.bottomSheetHeadButtons);
        mInflater.inflate(getButtonsLayoutId(), mButtonsLayout, true);

        mButton = (ExtendedFloatingActionButton) findViewById(R.id.poiBottomSheetButton);
        // The portrait margin, restored whenever the orientation returns to portrait after
        // landscape has moved the button.
        mButtonDefaultMarginLeft = ((ViewGroup.MarginLayoutParams) mButton.getLayoutParams()).leftMargin;
    }

    @Override
    public void onBottomSheetSlide(float slideOffsetNorm) {
        super.onBottomSheetSlide(slideOffsetNorm);
        mButton.setAnimationValue(slideOffsetNorm);
    }

    @Override
    public void refreshLayoutParams(Configuration configuration) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mButton.getLayoutParams();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.leftMargin = mButtonDefaultMarginLeft;
        } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape puts the button at half the screen width: 640 dp at density 2 gives a 640
            // px margin.
            lp.leftMargin = (int)(configuration.screenWidthDp * mDensity * 0.5f);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lp.setMarginStart(lp.leftMargin);
        }
        mButton.requestLayout();
        // Called after the margin change, because computeSheetTextViewWidthLandscape reads
        // lp.leftMargin.
        super.refreshLayoutParams(configuration);
    }

    @Override
    protected int computeSheetTextViewWidthAnimDistancePortrait() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mButton.getLayoutParams();
        // A negative distance, so the title's max width shrinks by half the button's layout height
        // as the sheet expands.
        return -lp.height / 2;
    }

    @Override
    protected int computeSheetTextViewWidthLandscape(Configuration configuration) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mButton.getLayoutParams();
        return lp.leftMargin - mHeaderStartPadding;
    }

    @Override
    protected float computeSheetTextViewWidthAnimDistanceLandscape() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mButton.getLayoutParams();
        return mButton.getWidth() - lp.height;
    }

    protected int getButtonsLayoutId() {
        return R.layout.layout_poidetail_buttons_base;
    }

    public void setupMainButton(int vectorResId, int titleResId) {
        mButton.setText(titleResId);
        mButton.setVectorDrawableCompatIcon(vectorResId);
    }

    public void setOnMainButtonClickedListener(View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }

    /**
     * The measured height, which is 0 until the button has been laid out.
     */
    public int getButtonHeight() {
        return mButton.getHeight();
    }
}
