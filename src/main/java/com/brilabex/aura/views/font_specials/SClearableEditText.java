/*
 * Text field that shows a tinted clear icon at its right end while focused and non-empty, and
 * empties itself when that icon is tapped. It registers itself through super as its own touch,
 * focus and text listener. It overrides the public setters so outside listeners are stored and
 * called from its callbacks instead of replacing it. Each setter holds one outside listener, so a
 * second addTextChangedListener call replaces the first.
 */
package com.brilabex.aura.views.font_specials;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brilabex.aura.helper.UiUtils;

import cz.talriria.bor3.offlinemaps.R;

public class SClearableEditText extends SEditText implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {

    /**
     * Bounds are set once in initClearIcon, since setCompoundDrawables uses a drawable's existing
     * bounds.
     */
    private Drawable mClearDrawable;
    private OnClearListener mOnClearListener;
    private View.OnFocusChangeListener mFocusListener;
    private View.OnTouchListener mTouchListener;
    private TextWatcher mTextWatcher;

    public SClearableEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initClearIcon();
    }

    /**
     * Stores the listener instead of installing it, so the view's own onTouch stays registered and
     * forwards to it.
     */
    @Override
    public void setOnTouchListener(final View.OnTouchListener listener) {
        mTouchListener = listener;
    }

    @Override
    public void setOnFocusChangeListener(final View.OnFocusChangeListener listener) {
        mFocusListener = listener;
    }

    @Override
    public void addTextChangedListener(final TextWatcher watcher) {
        mTextWatcher = watcher;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        if (mTextWatcher != null) {
            mTextWatcher.beforeTextChanged(text, start, count, after);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (mTextWatcher != null) {
            mTextWatcher.afterTextChanged(editable);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (mTextWatcher != null) {
            mTextWatcher.onTextChanged(text, start, before, count);
        }
        // Recomputed on every edit so the icon appears on the first typed character and vanishes
        // when the field empties.
        setClearIconVisible(!isEmpty(text));
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        boolean consumed = false;

        if (mTouchListener != null) {
            // The outside listener's return value is ignored; the event counts as consumed only on
            // a clear tap.
            mTouchListener.onTouch(view, motionEvent);
        }

        int x = (int) motionEvent.getX();
        // Only the horizontal position is tested, for example width 400, right padding 16 and icon
        // width 48 give a hit zone from x 336 to 384.
        boolean isTouchInsideClearButton = x >= (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()) && x <= (getWidth() - getPaddingRight());

        if (motionEvent.getAction() == MotionEvent.ACTION_UP && isTouchInsideClearButton) {
            if (mOnClearListener != null) {
                // The listener runs before setText(""), so it still sees the old text; the
                // clearing then reaches onTextChanged, which hides the icon.
                mOnClearListener.onClearText();
            }
            setText("");
            consumed = true;
        }

        return consumed;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        setClearIconVisible(focused && !isEmpty(getText()));

        if (mFocusListener != null) {
            mFocusListener.onFocusChange(view, focused);
        }
    }

    private boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    private void initClearIcon() {
        mClearDrawable = UiUtils.getVectorDrawableWithColorResTint(getContext(), R.drawable.ic_x_button, R.color.searchClearIcon);
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());

        setCompoundDrawables(null, null, hasFocus() ? mClearDrawable : null, null);
        setClearIconVisible(!isEmpty(getText()));
        // Registration goes through super because the overridden setters would store this as the
        // outside listener, and onTouch would then call itself endlessly.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        super.addTextChangedListener(this);
    }

    private void setClearIconVisible(boolean visible) {
        // Focus is checked here as well, so callers passing true still get no icon on an unfocused
        // field.
        setCompoundDrawables(null, null, hasFocus() && visible ? mClearDrawable : null, null);
    }

    public void setOnClearListener(OnClearListener listener) {
        this.mOnClearListener = listener;
    }

    public interface OnClearListener {
        void onClearText();
    }
}
