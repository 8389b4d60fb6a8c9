package com.brilabex.aura.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brilabex.aura.views.font_specials.SButton;
import com.brilabex.aura.views.font_specials.STextView;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Stand-in for a list while it loads: a spinner, then either the loaded content (cross-faded in),
 * an error with a retry button (which calls the action callback) or an empty state (image and
 * text).
 */
public class SmartProgressBar extends FrameLayout {

    private static final long FADE_DURATION = 250;

    public interface OnActionCallback {
        void onAction();
    }

    private ProgressBar mProgress;
    private LinearLayout mMessage;
    private ImageView mMessageImage;
    private STextView mMessageText;
    private SButton mActionButton;
    private OnActionCallback mActionCallback;
    private int mEmptyTextRes = R.string.anui_smartprogressbar_emptyMessage;
    private int mEmptyImageRes = R.drawable.ic_sad_pin;

    public SmartProgressBar(Context context) {
        this(context, null);
    }

    public SmartProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmartProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        mProgress = new ProgressBar(context);
        mProgress.setId(R.id.smartProgressBarProgress);
        mProgress.setIndeterminate(true);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mMessage = new LinearLayout(context);
        mMessage.setOrientation(LinearLayout.VERTICAL);
        mMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        mMessage.setPadding(padding, padding, padding, padding);
        mMessage.setVisibility(GONE);

        mMessageImage = new ImageView(context);
        mMessageImage.setId(R.id.smartProgressBarImage);
        mMessage.addView(mMessageImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mMessageText = new STextView(context);
        mMessageText.setId(R.id.smartProgressBarText);
        mMessageText.setGravity(Gravity.CENTER);
        mMessageText.setPadding(0, padding, 0, padding);
        mMessage.addView(mMessageText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mActionButton = new SButton(context);
        mActionButton.setId(R.id.smartProgressBarAction);
        mActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallback != null) {
                    mActionCallback.onAction();
                }
            }
        });
        mMessage.addView(mActionButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(mMessage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Called when the user taps retry on the error. */
    public void setActionCallback(OnActionCallback callback) {
        mActionCallback = callback;
    }

    /** What showEmpty shows. */
    public void setEmptyTextAndImageRes(int textRes, int imageRes) {
        mEmptyTextRes = textRes;
        mEmptyImageRes = imageRes;
    }

    /** Shows the spinner at once. */
    public void start() {
        cancelFades();
        setAlpha(1f);
        setVisibility(VISIBLE);
        mMessage.setVisibility(GONE);
        mProgress.setAlpha(1f);
        mProgress.setVisibility(VISIBLE);
    }

    /** Fades the spinner in over what was shown (a retry after an error). */
    public void startWithCrossfade() {
        cancelFades();
        setAlpha(1f);
        setVisibility(VISIBLE);
        fadeOut(mMessage);
        fadeIn(mProgress);
    }

    /** Fades the spinner in. */
    public void startWithFadeIn() {
        start();
        fadeIn(mProgress);
    }

    /** Fades the spinner (or message) out and the loaded content in. */
    public void stopAndCrossfadeWith(View content) {
        cancelFades();
        fadeOut(mProgress);
        fadeOut(mMessage);
        if (content != null) {
            fadeIn(content);
        }
    }

    /** Replaces the spinner with the error message and its retry button. */
    public void stopAndShowError() {
        showMessage(R.drawable.ic_sad_pin, R.string.anui_smartprogressbar_errorMessage, true);
    }

    /** Replaces the spinner with the empty state. */
    public void showEmpty() {
        showMessage(mEmptyImageRes, mEmptyTextRes, false);
    }

    private void showMessage(int imageRes, int textRes, boolean withAction) {
        cancelFades();
        setAlpha(1f);
        setVisibility(VISIBLE);
        mProgress.setVisibility(GONE);
        mMessageImage.setImageResource(imageRes);
        mMessageText.setCoreText(textRes);
        if (withAction) {
            mActionButton.setText(com.brilabex.aura.resources.ResourceManager.getCoreString(getContext(), R.string.anui_smartprogressbar_retry));
        }
        mActionButton.setVisibility(withAction ? VISIBLE : GONE);
        mMessage.setAlpha(1f);
        mMessage.setVisibility(VISIBLE);
    }

    private void cancelFades() {
        mProgress.animate().cancel();
        mMessage.animate().cancel();
    }

    private static void fadeIn(View view) {
        view.setAlpha(0f);
        view.setVisibility(VISIBLE);
        view.animate().alpha(1f).setDuration(FADE_DURATION);
    }

    private static void fadeOut(final View view) {
        view.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(GONE);
                view.setAlpha(1f);
            }
        });
    }
}
