/*
 * A POI detail sheet variant that adds a secondary action button beside the primary one. It
 * extends PoiDetailView's setup and supplies its own buttons layout. Clicks on the secondary
 * button are forwarded, with the current selection, to the listener given in setSecondaryButton.
 * On attach it always shows the second address line and switches to a taller header padding. On
 * slide it animates the button, and on a configuration refresh it moves the button's left margin
 * for landscape.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cz.talriria.bor3.offlinemaps.R;

public class PoiDetailDoubleButtonView extends PoiDetailView {
    private ExtendedFloatingActionButton mSecondaryButton;
    private OnButtonClickedListener mTravelViaListener;

    private int mSecondaryButtonDefaultMarginLeft;

    public PoiDetailDoubleButtonView(Context context) {
        super(context);
    }

    public PoiDetailDoubleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PoiDetailDoubleButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initInternal(Context context, AttributeSet attrs) {
        // The findViewById lookup below depends on the views set up by this superclass call.
        super.initInternal(context, attrs);
        mSecondaryButton = this.findViewById(R.id.poiBottomSheetButtonTravelVia);
        mSecondaryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before setSecondaryButton supplies a listener are ignored.
                if (mTravelViaListener != null)
                    mTravelViaListener.onClicked(mCurrentSelection);
            }
        });
        
        ViewGroup.MarginLayoutParams lpTravelVia = (ViewGroup.MarginLayoutParams) mSecondaryButton.getLayoutParams();
        // The layout's margin is saved as the portrait baseline, because refreshLayoutParams
        // overwrites the live value in landscape.
        mSecondaryButtonDefaultMarginLeft = lpTravelVia.leftMargin;

    }

    @Override
    protected int getButtonsLayoutId() {
        return R.layout.layout_poidetail_buttons_travel_via;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mSheetAddressLine2.setVisibility(VISIBLE); // always visible for double button
        mSheetAddressLine1.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        mSheetAddressLine2.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        mSheetAddressLine3.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        mHeaderTopPadding = getResources().getDimensionPixelSize(R.dimen.poiDetailViewTopPaddingTravelVia);
        // The distance is the header padding minus 16dp in pixels, e.g. 48px padding at density 2
        // gives 48 − 32 = 16px.
        mHeaderTopPaddingAnimDistance = mHeaderTopPadding - 16.0f * mDensity;
        mSheetHead.setPadding(mSheetHead.getPaddingLeft(), mHeaderTopPadding, mSheetHead.getPaddingRight(), mSheetHead.getPaddingBottom());
    }

    @Override
    public void onBottomSheetSlide(float slideOffsetNorm) {
        super.onBottomSheetSlide(slideOffsetNorm);
        // The offset is multiplied by 4 and clamped to 0..1, so the button animation finishes in
        // the first quarter of the slide: 0.1 gives 0.4, and 0.25 or more gives 1.
        float multipliedSlideOffsetNorm = Math.min(Math.max(slideOffsetNorm * 4, 0), 1);
        mSecondaryButton.setAnimationValue(multipliedSlideOffsetNorm);
    }

    @Override
    public void refreshLayoutParams(Configuration configuration) {
        super.refreshLayoutParams(configuration);
        ViewGroup.MarginLayoutParams lpSecondary = (ViewGroup.MarginLayoutParams) mSecondaryButton.getLayoutParams();
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            lpSecondary.leftMargin = mSecondaryButtonDefaultMarginLeft;
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Half the screen width in pixels plus the gap between the two default margins, e.g.
            // 800dp at density 2 with margins 16px and 24px gives 800 + 16 − 24 = 792px; other
            // orientations keep the current margin.
            lpSecondary.leftMargin = (int) (configuration.screenWidthDp * mDensity * 0.5f + mSecondaryButtonDefaultMarginLeft - mButtonDefaultMarginLeft);
        }
        // The margin was changed in place on the existing params, so a layout pass has to be
        // requested for it to take effect.
        mSecondaryButton.requestLayout();
    }

    @Override
    protected void calculateSheetTextViewsMaxWidth(float slideOffset) {
        super.calculateSheetTextViewsMaxWidth(slideOffset);
        // All three address lines share the maximum width that the superclass computed for this
        // slide offset.
        mSheetAddressLine1.setMaxWidth(mSheetTextViewMaxWidth);
        mSheetAddressLine2.setMaxWidth(mSheetTextViewMaxWidth);
        mSheetAddressLine3.setMaxWidth(mSheetTextViewMaxWidth);
    }

    /**
     * The icon and the text are resource ids.
     */
    public void setSecondaryButton(int icon, int text, OnButtonClickedListener listener) {
        mSecondaryButton.setText(text);
        mSecondaryButton.setVectorDrawableCompatIcon(icon);
        mTravelViaListener = listener;
    }
}
