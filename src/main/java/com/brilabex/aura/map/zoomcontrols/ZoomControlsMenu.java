/*
 * Lays out a row of zoom buttons beside a menu button, and shows or hides them in a staggered
 * sequence when the menu button is released. init adds the menu button, registers for preference
 * changes and sets visibility from a boolean setting. onFinishInflate then moves the menu button
 * to the last child slot and fixes the child count that onMeasure and onLayout use. open and close
 * post one delayed runnable per visible button, 50 ms apart, and flip mMenuOpened only in a final
 * runnable, so each per-button check still sees the old state. While attached, an auto-close
 * listener closes the menu when its tick reaches zero.
 */
package com.brilabex.aura.map.zoomcontrols;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.MapItemsInfinarioProvider;
import com.brilabex.aura.analytics.providers.ZoomMenuInfinarioProvider;
import com.brilabex.aura.helper.EventReceivers.WndEventsReceiver;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.AutoCloseListener;

import cz.talriria.bor3.offlinemaps.R;

public class ZoomControlsMenu extends ViewGroup implements SharedPreferences.OnSharedPreferenceChangeListener,
        AutoCloseListener, ZoomControlsButtonClickCallback {

    /**
     * Tallest visible child, computed in onMeasure and used by onLayout for vertical alignment, so
     * it is only valid after a measure pass.
     */
    private int mMaxButtonHeight;
    /**
     * Converted from 0 dp, so it is zero and the buttons touch; onMeasure and onLayout both add it
     * between buttons.
     */
    private final int mButtonSpacing = (int) UiUtils.dpToPixels(getResources(), 0);
    /**
     * Created on the thread that builds the view, so the delayed show, hide and state runnables
     * run on that thread's looper.
     */
    private final Handler mUiHandler = new Handler();
    /**
     * Milliseconds between successive show or hide runnables in open and close.
     */
    private final int mAnimationDelayPerItem = 50;

    private Drawable mOpenAnimation;
    private Drawable mCloseAnimation;
    private Drawable mMenuDrawable;
    private Drawable mCloseDrawable;
    private ZoomControlsBaseButton mMenuButton;
    private String mZoomControlsSettingsKey;
    private int mButtonsCount;
    /**
     * Set only by the last delayed runnable of open or close, so it keeps its old value while
     * buttons are still animating.
     */
    private boolean mMenuOpened;
    private boolean mIsRtl = false;
    /**
     * True from the start of open until the start of close; onLayout leaves zoom buttons alone
     * while it is set and hides them otherwise.
     */
    private boolean mIsMenuOpening;
    private OnStateChangedCallback mOnStateChangedCallback;

    /** Told when the menu starts opening and when it has closed. */
    public interface OnStateChangedCallback {
        void onOpen();

        void onClose();
    }

    public ZoomControlsMenu(Context context) {
        super(context);
        init(context);

    }

    public ZoomControlsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomControlsMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The menu button is created in code and added in the constructor, before any XML children are
     * inflated into this group; the preference work is skipped in the layout editor.
     */
    private void init(Context context) {
        mIsRtl = UiUtils.isRtl(context);
        mMenuButton = new ZoomControlsMenuButton(context, this);
        // These plain ViewGroup params fail checkLayoutParams, so addView converts them to
        // MarginLayoutParams through generateLayoutParams(p), which measureChildWithMargins needs.
        addView(mMenuButton, super.generateDefaultLayoutParams());

        createDefaultMenuIconAnimation(context);

        if (!isInEditMode()) {
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(context);
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);
            mZoomControlsSettingsKey = context.getString(R.string.settings_map_zoom_controls);
            setViewVisibility(sharedPreferences);
        }
    }

    /**
     * Loads either the two animated vectors or the two static icons, never both, so the other pair
     * stays null and open, close and runMenuAnimation must take the same branch.
     */
    private void createDefaultMenuIconAnimation(Context context) {
        if (UiUtils.canHandleAnimatedVectors()) {
            mCloseAnimation = ResourcesCompat.getDrawable(getResources(), R.drawable.vector_morph_cross, null);
            mOpenAnimation = ResourcesCompat.getDrawable(getResources(), R.drawable.vector_morph_plus_minus, null);
        } else {
            mMenuDrawable = AppCompatDrawableManager.get().getDrawable(context, R.drawable.ic_plus_minus);
            mCloseDrawable = AppCompatDrawableManager.get().getDrawable(context, R.drawable.ic_cross);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys in the default preferences are ignored; only the zoom controls setting
        // changes visibility.
        if (mZoomControlsSettingsKey.equals(key)) {
            setViewVisibility(sharedPreferences);
        }
    }

    private void setViewVisibility(SharedPreferences sharedPreferences) {
        // A missing setting counts as off, so the whole menu stays GONE until the setting is
        // turned on.
        final boolean cameraControlsOn = sharedPreferences.getBoolean(mZoomControlsSettingsKey, false);
        setVisibility(cameraControlsOn ? VISIBLE : GONE);
    }

    /**
     * Sums the widths of visible children and keeps the tallest height; for three 48 px buttons
     * with no padding the width is 144, widened by 3% to 148, and the height is 48.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        mMaxButtonHeight = 0;

        // Only the first mButtonsCount children are measured, the count taken in onFinishInflate.
        for (int i = 0; i < mButtonsCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

            mMaxButtonHeight = Math.max(mMaxButtonHeight, child.getMeasuredHeight());
            width += child.getMeasuredWidth();
        }

        width += mButtonSpacing * (mButtonsCount - 1) + getPaddingLeft() + getPaddingRight();

        width = adjustForOvershoot(width);

        int height = mMaxButtonHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    /**
     * Places the menu button at the bottom of the start edge (left, or right when RTL), then walks
     * children from last to first, beginning with the menu button that onFinishInflate moved to
     * the end, and puts each zoom button one step further from it, vertically centered on a shared
     * line.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //mMaxButtonHeight / 2 aligns buttons with middle of the small FAB button
        int verticalAlignmentOffset = b - t - mMaxButtonHeight / 2 - getPaddingBottom();
        int menuBottom = b - t - mMenuButton.getMeasuredHeight() - getPaddingBottom();
        int menuLeft;
        if (mIsRtl) {
            menuLeft = r - l - mMenuButton.getMeasuredWidth() - getPaddingRight();
        } else {
            menuLeft = getPaddingLeft();
        }

        mMenuButton.layout(menuLeft, menuBottom, menuLeft + mMenuButton.getMeasuredWidth(),
                menuBottom + mMenuButton.getMeasuredHeight());

        // The menu button is visited first in the loop, so next_x moves past its width before any
        // zoom button is placed.
        int next_x = menuLeft;

        for (int i = mButtonsCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            ZoomControlsBaseButton fab = (ZoomControlsBaseButton) child;

            if (fab.getVisibility() == GONE) {
                continue;
            }

            int childY = verticalAlignmentOffset - fab.getMeasuredHeight() / 2;

            // The menu button is already laid out above and only contributes its width to the
            // step.
            if (fab != mMenuButton) {
                final int buttonLeft = next_x;
                final int buttonRight = buttonLeft + fab.getMeasuredWidth();
                final int buttonTop = childY;
                final int buttonBottom = childY + fab.getMeasuredHeight();

                fab.layout(buttonLeft, buttonTop, buttonRight, buttonBottom);

                // A layout pass while the menu is closed or closing hides each zoom button without
                // animation, so relayouts never reveal them.
                if (!mIsMenuOpening) {
                    fab.hide(false);
                }
            }

            // In RTL the step is subtracted, so buttons run leftwards from the menu button.
            if (mIsRtl) {
                next_x = next_x - fab.getMeasuredWidth() - mButtonSpacing;
            } else {
                next_x = next_x + fab.getMeasuredWidth() + mButtonSpacing;
            }
        }
    }

    /**
     * Adds 3% and truncates: 200 becomes 206, and 144 becomes 148.32, stored as 148.
     */
    private int adjustForOvershoot(int dimension) {
        return (int) (dimension * 0.03 + dimension);
    }

    /**
     * Runs after the XML children are added: the menu button, added first in init, moves to the
     * last index, and the child count is fixed here for measuring and layout.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bringChildToFront(mMenuButton);
        mButtonsCount = getChildCount();
    }

    @Override
    public MarginLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected MarginLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected MarginLayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only MarginLayoutParams are accepted because onMeasure measures children with margins; the
     * generateLayoutParams overrides supply that type for XML, converted and default params.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * Registration follows attachment, so a detached menu receives no auto-close ticks.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WndEventsReceiver.registerAutoCloseListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WndEventsReceiver.unregisterAutoCloseListener(this);
    }

    /**
     * Closes with animation once the tick reaches zero or below; earlier ticks do nothing.
     */
    @Override
    public void onAutoClose(Integer tick) {
        if (tick <= 0) {
            close(true);
        }
    }

    @Override
    public void onAutoCloseReset() {
    }

    public void setOnStateChangedCallback(OnStateChangedCallback callback) {
        mOnStateChangedCallback = callback;
    }

    /**
     * Called by the menu button when a touch on it ends or is canceled.
     */
    @Override
    public void toggleMenu() {
        toggle(true);
    }

    public void toggle(final boolean animate) {
        if (mMenuOpened) {
            close(animate);
        } else {
            open(animate);
        }
    }

    /**
     * Does nothing if already open. Shows buttons from the last child to the first, one every 50
     * ms: with the menu button and two zoom buttons the runnables fire at 0, 50 and 100 ms, the
     * first skipped inside run because it is the menu button, and mMenuOpened becomes true at 200
     * ms.
     */
    public void open(final boolean animate) {
        if (!mMenuOpened) {
            InfinarioAnalyticsLogger.getInstance(getContext())
                    .track("Map item actions", new MapItemsInfinarioProvider(getContext(),
                            "zoom menu open"));
            // The middle screen views are hidden and the callback told before any button appears.
            setMiddleScreenViewsVisibility(false);
            if (mOnStateChangedCallback != null) {
                mOnStateChangedCallback.onOpen();
            }
            if (UiUtils.canHandleAnimatedVectors()) {
                runMenuAnimation(mOpenAnimation, mCloseAnimation);
            } else {
                UiUtils.setImageDrawableWithFade(mMenuButton, mCloseDrawable);
            }

            int delay = 0;
            int counter = 0;
            // Set before posting so a layout pass during the staggered show does not hide buttons
            // already shown.
            mIsMenuOpening = true;

            for (int i = getChildCount() - 1; i >= 0; i--) {
                View v = getChildAt(i);

                if (v instanceof ZoomControlsBaseButton && v.getVisibility() != GONE) {
                    counter++;
                    final ZoomControlsBaseButton fab = (ZoomControlsBaseButton) v;
                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // mMenuOpened is still false here because the runnable that sets it is
                            // posted with the longest delay.
                            if (!mMenuOpened && fab != mMenuButton) {
                                fab.show(animate);
                            }
                        }
                    }, delay);
                    delay += mAnimationDelayPerItem;
                }
            }

            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMenuOpened = true;
                }
            }, (counter + 1) * mAnimationDelayPerItem);
        }
    }

    /**
     * Does nothing unless fully open. Hides buttons from the first child to the last, reversing
     * the order of open, with the same 50 ms spacing; mMenuOpened is cleared, the middle screen
     * views restored and the callback told only in the final runnable.
     */
    public void close(final boolean animate) {
        if (mMenuOpened) {
            if (UiUtils.canHandleAnimatedVectors()) {
                runMenuAnimation(mCloseAnimation, mOpenAnimation);
            } else {
                UiUtils.setImageDrawableWithFade(mMenuButton, mMenuDrawable);
            }

            int delay = 0;
            int counter = 0;
            mIsMenuOpening = false;
            boolean buttonUsed = false;

            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);

                if (v instanceof ZoomControlsBaseButton && v.getVisibility() != GONE) {
                    counter++;
                    final ZoomControlsBaseButton fab = (ZoomControlsBaseButton) v;
                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mMenuOpened && fab != mMenuButton) {
                                fab.hide(animate);
                            }
                        }
                    }, delay);
                    delay += mAnimationDelayPerItem;
                    // Records whether any visible zoom button reports use, so the analytics event
                    // can tell a close after an action from one without.
                    if (!buttonUsed && !(fab instanceof ZoomControlsMenuButton) && fab.isButtonUsed()) {
                        buttonUsed = true;
                    }
                }
            }

            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMenuOpened = false;
                    setMiddleScreenViewsVisibility(true);
                    if (mOnStateChangedCallback != null) {
                        mOnStateChangedCallback.onClose();
                    }
                }
            }, (counter + 1) * mAnimationDelayPerItem);

            // Logged at once, while the hide runnables are still pending.
            InfinarioAnalyticsLogger.getInstance(getContext())
                    .track("Zoom menu actions", new ZoomMenuInfinarioProvider(getContext(), buttonUsed ? "closed after some action" : "closed without any action"));
        }
    }

    /**
     * Only reached when animated vectors are supported, where both drawables were loaded and are
     * cast to Animatable; the one being replaced is stopped before the new one is set and started.
     */
    private void runMenuAnimation(Drawable animationToStart, Drawable animationToStop) {
        ((Animatable) animationToStop).stop();
        mMenuButton.setImageDrawable(animationToStart);
        ((Animatable) animationToStart).start();
    }

    /**
     * Looks up the container by id from the root view, so it can sit anywhere in the window; if it
     * is absent nothing happens, and INVISIBLE keeps its space in layout.
     */
    private void setMiddleScreenViewsVisibility(boolean visible) {
        View middleScreenViewsContainer = getRootView().findViewById(R.id.middleScreenViewsContainer);
        if (middleScreenViewsContainer != null) {
            middleScreenViewsContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
