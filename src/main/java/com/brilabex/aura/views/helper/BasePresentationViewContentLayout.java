package com.brilabex.aura.views.helper;

import android.content.Context;
import android.support.design.widget.BaseTransientBottomBar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.brilabex.aura.views.font_specials.SButton;
import com.brilabex.aura.views.font_specials.STextView;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Content of a presentation bar (BasePresentationView): a title, an optional subtitle and extra
 * line, and an optional button on the right. Its texts fade in and out with the bar.
 */
public class BasePresentationViewContentLayout extends LinearLayout implements BaseTransientBottomBar.ContentViewCallback {

    public interface ButtonClickCallback {
        void onButtonClicked();
    }

    private STextView mTitle;
    private STextView mSubtitle;
    private STextView mExtra;
    private SButton mButton;
    private ButtonClickCallback mButtonClickCallback;

    public BasePresentationViewContentLayout(Context context) {
        this(context, null);
    }

    public BasePresentationViewContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding, padding, padding);

        final LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mTitle = new STextView(context);
        mTitle.setId(R.id.presentationTitle);
        mTitle.setTextColor(0xFFFFFFFF);
        texts.addView(mTitle);

        mSubtitle = new STextView(context);
        mSubtitle.setId(R.id.presentationSubtitle);
        mSubtitle.setTextColor(0xB3FFFFFF);
        mSubtitle.setVisibility(GONE);
        texts.addView(mSubtitle);

        mExtra = new STextView(context);
        mExtra.setId(R.id.presentationExtra);
        mExtra.setTextColor(0xB3FFFFFF);
        mExtra.setVisibility(GONE);
        texts.addView(mExtra);

        mButton = new SButton(context);
        mButton.setId(R.id.presentationButton);
        mButton.setText(R.string.presentation_view_show);
        mButton.setVisibility(GONE);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyButtonClicked();
            }
        });
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public STextView getTitle() {
        return mTitle;
    }

    public STextView getSubtitle() {
        return mSubtitle;
    }

    public STextView getExtra() {
        return mExtra;
    }

    public View getButton() {
        return mButton;
    }

    public void setButtonClickCallback(ButtonClickCallback callback) {
        mButtonClickCallback = callback;
    }

    /** A tap anywhere on the bar counts as a tap on the button. */
    public void setClickOnWholeView() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyButtonClicked();
            }
        });
    }

    private void notifyButtonClicked() {
        if (mButtonClickCallback != null) {
            mButtonClickCallback.onButtonClicked();
        }
    }

    @Override
    public void animateContentIn(int delay, int duration) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            child.setAlpha(0f);
            child.animate().alpha(1f).setDuration(duration).setStartDelay(delay).start();
        }
    }

    @Override
    public void animateContentOut(int delay, int duration) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            child.setAlpha(1f);
            child.animate().alpha(0f).setDuration(duration).setStartDelay(delay).start();
        }
    }
}
