/*
 * Shows a countdown dialog with a title and image. When its circular progress bar has filled over
 * fifteen seconds, the dialog confirms by itself, as if the positive button had been pressed. The
 * fragment listens to its own progress animation: onAnimationStart stores the running Animator,
 * and both end and cancel clear it and dismiss the dialog. On a configuration change the current
 * progress and the remaining share of time are saved, so onViewCreated resumes the countdown with
 * only the time that is left. The caller supplies the positive action through
 * setOnPositiveButtonClickListener, and both the button and the finished countdown run it.
 */
package com.brilabex.aura.drive.smart_bluetooth;

import android.animation.Animator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.brilabex.aura.fragments.ModernDialogFragment;
import com.brilabex.aura.views.CircleProgressBar;
import com.brilabex.aura.views.font_specials.SButton;
import com.brilabex.aura.views.font_specials.STextView;

import cz.talriria.bor3.offlinemaps.R;

import java.util.concurrent.TimeUnit;

public class SmartBluetoothDriveDialogFragment extends ModernDialogFragment implements Animator.AnimatorListener {

    /**
     * Full countdown length of 15000 ms; a restored dialog runs only the remaining share of it.
     */
    private static final long ANIM_DURATION = TimeUnit.SECONDS.toMillis(15);
    private int mTitleId, mImageId;

    private CircleProgressBar mProgressBar;
    private SButton mPositiveButton;
    /**
     * Non-null only between onAnimationStart and the end or cancel callback, which lets
     * cancelAnimation tell whether a countdown is running.
     */
    private Animator mRunningAnimation;
    /**
     * Kept only in this field, not in the arguments or the saved state; while it is null,
     * confirmPositive does nothing.
     */
    private View.OnClickListener mPositiveButtonListener;

    public static SmartBluetoothDriveDialogFragment newInstance(int titleId, int imageId) {
        SmartBluetoothDriveDialogFragment fragment = new SmartBluetoothDriveDialogFragment();
        Bundle args = new Bundle();
        args.putInt("key_title_id", titleId);
        args.putInt("key_image_id", imageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_smart_bluetooth;
    }

    public void setOnPositiveButtonClickListener(View.OnClickListener listener) {
        mPositiveButtonListener = listener;
    }

    @Override
    protected void onConfigurationChangedSaveInstance(ScrollView rootView, Bundle out) {
        float progress = mProgressBar.getProgress();

        out.putFloat("key_progress", progress);
        // Stores the share of the countdown still left; with a maximum of 100 and progress 40 this
        // is 0.6, which onViewCreated turns into 9000 ms.
        out.putFloat("key_fraction", 1 - progress / mProgressBar.getMax());

        cancelAnimation();
    }

    @Override
    protected void onViewCreated(ScrollView rootView, Bundle savedInstanceState) {
        mTitleId = getArguments().getInt("key_title_id");
        mImageId = getArguments().getInt("key_image_id");
        ImageView image = rootView.findViewById(R.id.image);
        image.setImageResource(mImageId);

        STextView tvTitle = rootView.findViewById(R.id.smart_bluetooth_title);
        tvTitle.setCoreText(mTitleId);

        mProgressBar = rootView.findViewById(R.id.count_down);
        long duration;

        if (savedInstanceState != null) {
            // Puts the bar back where it stood; the defaults of 0 progress and fraction 1 give a
            // full-length run when the keys are missing.
            mProgressBar.setCircleProgress(savedInstanceState.getFloat("key_progress", 0));
            duration = (long) (ANIM_DURATION * savedInstanceState.getFloat("key_fraction", 1f));
        } else {
            duration = ANIM_DURATION;
        }
        // Animates to 100 with this fragment as listener, so the Animator callbacks below drive
        // the auto-confirm and the dismissal.
        mProgressBar.setProgressWithAnimation(100, duration, this);

        mPositiveButton = rootView.findViewById(R.id.button);
        SButton mNegativeButton = rootView.findViewById(R.id.dismiss_button);

        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's action runs before the dialog goes away.
                confirmPositive();
                dismissAllowingStateLoss();
            }
        });

        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    private void cancelAnimation() {
        if (mRunningAnimation != null) {
            // Detaching first keeps the cancellation from reaching onAnimationCancel, which would
            // otherwise dismiss the dialog during a configuration change.
            mRunningAnimation.removeListener(this);
            mProgressBar.cancelRunningAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown along with the view, so its end callback cannot confirm and dismiss
        // after the view is gone.
        cancelAnimation();
    }

    private void confirmPositive() {
        if (mPositiveButtonListener != null)
            mPositiveButtonListener.onClick(mPositiveButton);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        mRunningAnimation = animation;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        mRunningAnimation = null;
        // A countdown that reaches its end counts as acceptance.
        confirmPositive();
        dismissAllowingStateLoss();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        mRunningAnimation = null;
        dismissAllowingStateLoss();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // nothing to do
    }
}
