/*
 * Bottom sheet for route selection whose head carries a main navigate button and which can be held
 * in the collapsed state. The base class builds the view from the overridden hooks: internal
 * layout, content id, expanded height and head view. setupBehavior installs a state callback that
 * forces the sheet back to collapsed while expansion is not allowed. lock() collapses the sheet
 * and forbids expansion, and unLock() allows it again; both the head click handler and the state
 * callback read that flag. The flag starts false, so unLock must be called before the sheet can
 * open.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.util.AttributeSet;
import android.view.View;

import cz.talriria.bor3.offlinemaps.R;

public class RouteSelectionBottomSheetView extends BaseButtonBottomSheetView {

    public interface OnButtonClickedListener {

        void onBottomSheetButtonClicked();
    }

    /**
     * Set here and invoked by the wrapper attached to the head's main button; it stays null until
     * setOnMainButtonClickedListener runs.
     */
    private OnButtonClickedListener mOnMainButtonClickedListener;
    /**
     * Gate for expansion, false by default, so the sheet stays collapsed until unLock; read by
     * onClick and by the state callback.
     */
    private boolean mIsExpandAllowed;

    @Override
    protected int getInternalLayout() {
        return R.layout.layout_route_selection_bottom_sheet_internal;
    }

    @Override
    protected int getBottomSheetContentLayoutId() {
        return R.id.bottomSheetContent;
    }

    @Override
    protected float getExpandedHeightInPercent() {
        // Expanded height as a fraction used by the base class, 0.6 meaning 60 percent.
        return 0.6f;
    }

    @Override
    protected BaseHeadWithButtonView createHeadView(Context context) {
        final BaseHeadWithButtonView baseHeadWithButtonView =
                new BaseHeadWithButtonView(context);
        baseHeadWithButtonView.setupMainButton(R.drawable.ic_arrow, R.string.anui_navigate_button);
        // Head clicks go to this view's onClick, which forwards them to the base only when
        // expansion is allowed.
        baseHeadWithButtonView.getSheetHead().setOnClickListener(this);
        return baseHeadWithButtonView;
    }

    public RouteSelectionBottomSheetView(Context context) {
        super(context);

        initInternal(context);
    }

    public RouteSelectionBottomSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initInternal(context);
    }

    public RouteSelectionBottomSheetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initInternal(context);
    }

    @Override
    protected void initInternal(Context context) {
        super.initInternal(context);

        getCurrentHeadView().setTitle("Title (replace me)");
        getCurrentHeadView().setSubtitle("SubTitle (replace me)");
    }

    @Override
    protected void setupBehavior() {
        super.setupBehavior();
        collapse();

        setBottomSheetCallback(new BaseBottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // While locked, every state change, a drag toward expanded included, is answered
                // by setting collapsed again, so the sheet snaps back.
                if (!mIsExpandAllowed) {
                    getBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    super.onStateChanged(bottomSheet, newState);

                    switch (newState) {
                        case BottomSheetBehavior.STATE_COLLAPSED:
                        case BottomSheetBehavior.STATE_EXPANDED:
                            // Layout is requested only once the sheet settles in collapsed or
                            // expanded; dragging and settling states do not trigger it.
                            requestLayout();
                            break;
                    }
                }
            }
        });
        // Hands the callback stored by setBottomSheetCallback to the behavior; without this the
        // lock check would never run.
        getBehavior().setBottomSheetCallback(getBottomSheetCallback());
    }

    @Override
    public void onClick(View headView) {
        if (mIsExpandAllowed) {
            super.onClick(headView);
        }
    }

    public void setOnMainButtonClickedListener(final OnButtonClickedListener onButtonClickedListener) {
        mOnMainButtonClickedListener = onButtonClickedListener;

        // The wrapper reads the field on each click, so a later call changes the target, and a new
        // wrapper is registered each time.
        getHeadContainerWithButton().setOnMainButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnMainButtonClickedListener.onBottomSheetButtonClicked();
            }
        });

    }

    /**
     * Returns true only when the sheet was expanded and is now collapsing, so the caller can treat
     * the back press as consumed; any other state leaves it to the caller.
     */
    public boolean onBackPressed() {
        boolean result = false;
        if (getBehavior().getState() == BottomSheetBehavior.STATE_EXPANDED) {
            collapse();
            result = true;
        }
        return result;
    }

    /**
     * Collapses before clearing the flag; from then on the state callback keeps the sheet
     * collapsed.
     */
    public void lock() {
        collapse();
        mIsExpandAllowed = false;
    }

    public void unLock() {
        mIsExpandAllowed = true;
    }
}
