/*
 * Implements a vertical bottom sheet whose first child is a head view with a button, and whose
 * body is a content container found by id in an inflated layout. A subclass must call
 * initInternal. It creates the SaferBottomSheetBehavior, which setLayoutParams attaches when the
 * view sits in a CoordinatorLayout. After the first layout, and on configuration changes or window
 * focus gain once layout has run, refreshLayoutParams does three things: it sets the peek height,
 * replays the last slide offset and resizes the content container. BaseBottomSheetCallback resizes
 * the container again on every slide and forwards state changes to registered listeners.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brilabex.aura.views.behavior.SaferBottomSheetBehavior;

import java.util.ArrayList;

public abstract class BaseButtonBottomSheetView extends LinearLayout implements View.OnClickListener {
    private SaferBottomSheetBehavior<BaseButtonBottomSheetView> mBehavior;
    private BaseBottomSheetCallback mBaseBottomSheetCallback;
    /**
     * BaseBottomSheetCallback.onStateChanged notifies these listeners in registration order.
     * Duplicates are kept, and each one is called once per add.
     */
    private final ArrayList<BottomSheetOnStateChangedCallback> mBottomSheetOnStateChangedCallbacks = new ArrayList<>();
    private View mContentContainer;

    private BaseHeadWithButtonView mHeadContainerWithButton;

    protected float mDensity;
    protected int mOrientation;

    /**
     * Last slide offset, clamped to [0, 1]. refreshLayoutParams replays it so paddings and heights
     * match the sheet after a rotation.
     */
    private float mCurrentSlideOffsetNorm;
    /**
     * Content height without the head's padding remainder. -1 means it is not computed yet, which
     * makes onLayout run the first measurement.
     */
    private int mContentContainerHeight = -1;
    private LayoutInflater mInflater;
    /**
     * Set by the first onLayout. Until then onConfigurationChanged only records the orientation,
     * because the head's heights are still zero.
     */
    private boolean mOnLayoutCalled;

    public BaseButtonBottomSheetView(Context context) {
        super(context);
    }

    public BaseButtonBottomSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseButtonBottomSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A fraction of the screen height that is multiplied in directly, so 0.5 means half the
     * screen.
     */
    protected abstract float getExpandedHeightInPercent();

    protected abstract int getInternalLayout();
    protected abstract int getBottomSheetContentLayoutId();

    protected abstract BaseHeadWithButtonView createHeadView(Context context);

    /**
     * The constructors do not call this, so a subclass must. Until it runs, mBehavior, the head
     * view and the content container are null.
     */
    protected void initInternal(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        setBackgroundColor(Color.TRANSPARENT);
        setupBehavior();
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(getInternalLayout(), this, true);

        // Inserting the head at index 0 places it above the inflated layout, which
        // getCurrentHeadView relies on.
        mHeadContainerWithButton = createHeadView(context);
        addView(mHeadContainerWithButton, 0);

        Resources resources = getResources();
        mDensity = resources.getDisplayMetrics().density;
        mOrientation = resources.getConfiguration().orientation;

        mContentContainer = findViewById(getBottomSheetContentLayoutId());
    }

    protected void setupBehavior() {
        mBehavior = new SaferBottomSheetBehavior<>();
    }

    protected LayoutInflater getInflater() {
        return mInflater;
    }

    /**
     * Reads child 0 rather than the field. After initInternal, child 0 is the same head view.
     */
    protected BottomSheetHeadView getCurrentHeadView() {
        return (BottomSheetHeadView) getChildAt(0);
    }

    protected BaseHeadWithButtonView getHeadContainerWithButton() {
        return mHeadContainerWithButton;
    }

    protected SaferBottomSheetBehavior<BaseButtonBottomSheetView> getBehavior() {
        return mBehavior;
    }

    protected BottomSheetBehavior.BottomSheetCallback getBottomSheetCallback() {
        return mBaseBottomSheetCallback;
    }

    protected void setBottomSheetCallback(BaseBottomSheetCallback bottomSheetCallback) {
        mBaseBottomSheetCallback = bottomSheetCallback;
    }

    protected View getContentContainer() {
        return mContentContainer;
    }

    protected float getCurrentSlideOffsetNorm() {
        return mCurrentSlideOffsetNorm;
    }

    protected void setCurrentSlideOffsetNorm(float currentSlideOffsetNorm) {
        mCurrentSlideOffsetNorm = currentSlideOffsetNorm;
    }

    /**
     * The behavior is attached here, so any CoordinatorLayout params given to this view carry it.
     * The behavior is still null if params are set before initInternal.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).setBehavior(mBehavior);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mOnLayoutCalled = true;
        // This block runs once, because refreshLayoutParams sets mContentContainerHeight and later
        // layouts then skip it. updatePeekValues must come first: it reads the head's measured
        // height, which exists only after layout.
        if (mContentContainerHeight == -1 && !isInEditMode()) {
            mHeadContainerWithButton.updatePeekValues();
            refreshLayoutParams(getResources().getConfiguration());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Gaining focus re-applies the current resources configuration through the same path as a
        // configuration change.
        if (hasWindowFocus) {
            onConfigurationChanged(getResources().getConfiguration());
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mOrientation = newConfig.orientation;
        if (mOnLayoutCalled) {
            refreshLayoutParams(newConfig);
        }
    }

    @Override
    public void onClick(View headView) {
        toggle();
    }

    /**
     * The head is refreshed first so that its orientation and text widths are current before
     * onSlide reuses them. In landscape the head skips padding changes on slide, so
     * calculatePadding(1f) sets the smallest paddings explicitly. The content height computed last
     * overrides the one onSlide set from a possibly stale mContentContainerHeight.
     */
    protected void refreshLayoutParams(Configuration configuration) {
        mHeadContainerWithButton.refreshLayoutParams(configuration);
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mBaseBottomSheetCallback != null) {
                mBaseBottomSheetCallback.onSlide(this, mCurrentSlideOffsetNorm);
            }
            setPeekHeight(getCurrentHeadView().getPeekHeightPortrait());
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setPeekHeight(getCurrentHeadView().getPeekHeightLandscape());
            if (mBaseBottomSheetCallback != null) {
                mBaseBottomSheetCallback.onSlide(this, mCurrentSlideOffsetNorm);
            }
            mHeadContainerWithButton.calculatePadding(1f);
        }
        refreshContentContainerHeight(configuration);
    }

    /**
     * Example: screenHeightDp 640, density 2 and fraction 0.5 give 640 px. With a landscape peek
     * of 100, a max remainder of 40 and a 56 px button (integer half 28), the base is 640 - 100 -
     * 40 + 28 = 528. When expanded it becomes 568, because the full remainder is added back.
     */
    protected void refreshContentContainerHeight(Configuration configuration) {
        mContentContainerHeight = (int)(configuration.screenHeightDp * mDensity * getExpandedHeightInPercent())
                - getCurrentHeadView().getPeekHeightLandscape()
                - getCurrentHeadView().getMaxRemainder()
                + mHeadContainerWithButton.getButtonHeight() / 2;
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mContentContainer.getLayoutParams().height = mContentContainerHeight + getCurrentHeadView().getMaxRemainder();
        } else {
            mContentContainer.getLayoutParams().height = mContentContainerHeight;
        }
        mContentContainer.requestLayout();
    }

    protected void setPeekHeight(int peekHeight) {
        if (mBehavior != null) {
            mBehavior.setPeekHeight(peekHeight);
        }
    }

    public interface BottomSheetOnStateChangedCallback {
        void onBottomSheetStateChanged(int newState);
    }

    public void addOnStateChangedCallback(BottomSheetOnStateChangedCallback callback) {
        mBottomSheetOnStateChangedCallbacks.add(callback);
    }

    /**
     * An expanded sheet collapses and a hidden one stays hidden. Every other state, including
     * collapsed, dragging and settling, expands.
     */
    protected void toggle() {
        switch (getBehavior().getState()) {
            case BottomSheetBehavior.STATE_EXPANDED:
                collapse();
                break;
            case BottomSheetBehavior.STATE_HIDDEN:
                break;
            default:
                expand();
                break;
        }
    }

    public void expand() {
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void collapse() {
        mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public boolean isVisible() {
        return mBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN;
    }

    /**
     * Stored by setBottomSheetCallback and called directly by refreshLayoutParams. Its methods
     * read and write the enclosing view's fields.
     */
    class BaseBottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            for (BottomSheetOnStateChangedCallback callback : mBottomSheetOnStateChangedCallbacks) {
                callback.onBottomSheetStateChanged(newState);
            }
        }


        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
            // keep the offset within [0, 1]
            mCurrentSlideOffsetNorm = Math.min(Math.max(slideOffset, 0), 1);
            getCurrentHeadView().onBottomSheetSlide(mCurrentSlideOffsetNorm);
            // The base height plus the padding the head has currently given up, so the content
            // gains what the head's paddings lose.
            getContentContainer().getLayoutParams().height = mContentContainerHeight + getCurrentHeadView().getRemainder();
            getContentContainer().requestLayout();
        }
    }
}
