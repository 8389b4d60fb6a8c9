package com.brilabex.aura.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.brilabex.aura.views.font_specials.SEditText;

/**
 * The search field; tells its listener when the user closes the soft keyboard with Back.
 */
public class SearchEditText extends SEditText {

    public interface OnKeyboardIsHidingListener {
        void onKeyboardIsHiding();
    }

    private OnKeyboardIsHidingListener mOnKeyboardIsHidingListener;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardIsHidingListener(OnKeyboardIsHidingListener listener) {
        mOnKeyboardIsHidingListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back reaches the field before the keyboard closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mOnKeyboardIsHidingListener != null) {
            mOnKeyboardIsHidingListener.onKeyboardIsHiding();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
