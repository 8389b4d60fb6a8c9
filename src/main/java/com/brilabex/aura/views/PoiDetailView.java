package com.brilabex.aura.views;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.tracker.PoiDetailAnalyticsTracker;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.fts.SearchDetail;
import com.brilabex.aura.views.behavior.SaferBottomSheetBehavior;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Bottom sheet with the detail of one place: its title and address lines in the head and the main
 * action button, and below the head the place's position, which shows when the sheet expands (a tap
 * on the head). It is its own sheet (its bottom-sheet behaviour, set up by the layout's behavior_*
 * attributes, is installed when it gets CoordinatorLayout params); the head's paddings and button follow the slide. By default each
 * newly shown place gets the map pin and collapses an expanded sheet.
 */
public class PoiDetailView extends BaseHeadWithButtonView {

    public interface OnButtonClickedListener {
        void onClicked(MapSelection selection);
    }

    /** Told when the sheet settles in a new state. */
    public interface BottomSheetOnStateChangedCallback {
        void OnBottomSheetStateChanged(int newState);
    }

    /** Decides whether a place whose sheet was closed opens again when it is selected again. */
    public interface ReopenStrategy {
        boolean shouldReopenSelection(MapSelection lastSelection);
    }

    /**
     * A place to show: title, selection, address (lines separated by new lines) and its search
     * detail, whose position the sheet's body shows (the selection's without one). The online type
     * is taken too but not shown.
     */
    public static class Data {
        final String mTitle;
        final MapSelection mSelection;
        final String mAddress;
        final SearchDetail mDetail;

        public Data(String title, MapSelection selection, String address, SearchDetail detail, int onlineType) {
            mTitle = title;
            mSelection = selection;
            mAddress = address;
            mDetail = detail;
        }
    }

    protected MapSelection mCurrentSelection;
    protected TextView mSheetAddressLine1;
    protected TextView mSheetAddressLine2;
    protected TextView mSheetAddressLine3;
    private TextView mSheetDetail;

    private SaferBottomSheetBehavior<PoiDetailView> mBehavior;
    private BottomSheetOnStateChangedCallback mOnStateChangedCallback;
    private OnButtonClickedListener mMainButtonListener;
    private ReopenStrategy mReopenStrategy;
    private PoiDetailAnalyticsTracker mTracker;
    private boolean mPinControl = true;
    private boolean mAutoCollapsing = true;
    private float mCurrentSlideOffset;
    private boolean mPeekValuesSet;

    public PoiDetailView(Context context) {
        super(context);
    }

    public PoiDetailView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public PoiDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initInternal(Context context, AttributeSet attrs) {
        super.initInternal(context, attrs);
        // The head is what screens tap to expand or collapse the sheet.
        mSheetHead.setId(R.id.poiBottomSheetHead);
        mInflater.inflate(R.layout.layout_poidetail_address_internal, (ViewGroup) mSheetHead, true);
        mSheetAddressLine1 = (TextView) findViewById(R.id.poiBottomSheetAddressLine1);
        mSheetAddressLine2 = (TextView) findViewById(R.id.poiBottomSheetAddressLine2);
        mSheetAddressLine3 = (TextView) findViewById(R.id.poiBottomSheetAddressLine3);
        mInflater.inflate(R.layout.layout_poidetail_detail_internal, this, true);
        mSheetDetail = (TextView) findViewById(R.id.poiBottomSheetDetail);
        // The layout's behavior_* attributes set the sheet up; a hideable sheet starts hidden,
        // until a place is shown.
        mBehavior = new SaferBottomSheetBehavior<>(context, attrs);
        if (mBehavior.isHideable()) {
            mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                onSheetStateChanged(newState);
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                mCurrentSlideOffset = Math.min(Math.max(slideOffset, 0), 1);
                onBottomSheetSlide(mCurrentSlideOffset);
                // The body takes over the paddings the head gives up, so the sheet keeps its
                // height as it slides.
                mSheetDetail.setPadding(mSheetDetail.getPaddingLeft(), getRemainder(),
                        mSheetDetail.getPaddingRight(), mSheetDetail.getPaddingBottom());
            }
        });
        setOnMainButtonClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMainButtonListener != null) {
                    mMainButtonListener.onClicked(mCurrentSelection);
                }
            }
        });
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).setBehavior(mBehavior);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mPeekValuesSet && !isInEditMode() && getHeight() > 0) {
            mPeekValuesSet = true;
            updatePeekValues();
            refreshLayoutParams(getResources().getConfiguration());
            // Collapsed, the head shows; the body below it shows as the sheet expands.
            mBehavior.setPeekHeight(mSheetHead.getHeight());
        }
    }

    private void onSheetStateChanged(int newState) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED && mTracker != null) {
            mTracker.trackAction("expand");
        }
        if (newState == BottomSheetBehavior.STATE_HIDDEN && mPinControl) {
            MapControlsManager.nativeShowPin(null);
        }
        if (mOnStateChangedCallback != null) {
            mOnStateChangedCallback.OnBottomSheetStateChanged(newState);
        }
    }

    public void setupMainButton(int iconRes, int textRes, OnButtonClickedListener listener) {
        setupMainButton(iconRes, textRes);
        mMainButtonListener = listener;
    }

    public void setTracker(PoiDetailAnalyticsTracker tracker) {
        mTracker = tracker;
    }

    public void setReopenStrategy(ReopenStrategy reopenStrategy) {
        mReopenStrategy = reopenStrategy;
    }

    /** The screen shows its own pin; the sheet leaves the map pin alone. */
    public void disablePinControl() {
        mPinControl = false;
    }

    /** A newly shown place keeps an expanded sheet expanded. */
    public void disableAutoCollapsing() {
        mAutoCollapsing = false;
    }

    public boolean isOnStateChangedCallbackSet() {
        return mOnStateChangedCallback != null;
    }

    public void setOnStateChangedCallback(BottomSheetOnStateChangedCallback callback) {
        mOnStateChangedCallback = callback;
    }

    /** 0 collapsed to 1 expanded. */
    public float getCurrentSlideOffset() {
        return mCurrentSlideOffset;
    }

    /** Shows a place tapped on the map, its address as the title and in the address lines. */
    public void toggleSelection(String address, MapSelection selection) {
        toggleSelection(new Data(address, selection, address, null, 1));
    }

    /**
     * Shows the place. The place already shown stays as it is; one whose sheet was closed opens
     * again when the reopen strategy (if any) allows it.
     */
    public void toggleSelection(Data data) {
        final boolean same = data.mSelection != null && data.mSelection.equals(mCurrentSelection);
        final int state = getState();
        if (same && state != BottomSheetBehavior.STATE_HIDDEN) {
            return;
        }
        if (same && mReopenStrategy != null && !mReopenStrategy.shouldReopenSelection(mCurrentSelection)) {
            return;
        }
        mCurrentSelection = data.mSelection;
        setTitle(data.mTitle);
        showAddress(data.mAddress);
        final LongPosition position = data.mDetail != null ? data.mDetail.getPosition() : data.mSelection.getPosition();
        mSheetDetail.setText(ResourceManager.nativeFormatPosition(position.getX(), position.getY()));
        if (mPinControl) {
            MapControlsManager.nativeShowPin(mCurrentSelection);
        }
        if (state == BottomSheetBehavior.STATE_HIDDEN
                || (mAutoCollapsing && state == BottomSheetBehavior.STATE_EXPANDED)) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private void showAddress(String address) {
        final String[] lines = TextUtils.isEmpty(address) ? new String[0] : address.split("\n");
        final TextView[] views = {mSheetAddressLine1, mSheetAddressLine2, mSheetAddressLine3};
        for (int i = 0; i < views.length; i++) {
            final String line = i < lines.length ? lines[i].trim() : "";
            views[i].setText(line);
            views[i].setVisibility(line.isEmpty() ? GONE : VISIBLE);
        }
    }

    public void toggleExpanded() {
        mBehavior.setState(getState() == BottomSheetBehavior.STATE_EXPANDED
                ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
    }

    /** Hides the sheet (the behaviour must be hideable); the place can be reopened. */
    public void closeSheet() {
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private int getState() {
        return mBehavior.getState();
    }
}
