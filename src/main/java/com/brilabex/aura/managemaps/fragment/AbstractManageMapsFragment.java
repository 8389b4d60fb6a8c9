/*
 * Base fragment for the manage-maps screens that shows free disk space as text and as an animated
 * bar. Subclasses must assign mEmptySpaceText and mProgressAnimation first, or updateFreeSpaceInfo
 * does nothing. That method reads the total space, then the free space through the overridable
 * updateFreeSpaceValue, then formats the text and animates the bar to 100 minus the free
 * percentage. ProgressBarAnimation moves the primary and/or secondary progress linearly from the
 * bar's current value to the target.
 */
package com.brilabex.aura.managemaps.fragment;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.tracker.TrackerUtils;
import com.brilabex.aura.views.font_specials.STextView;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Locale;

public class AbstractManageMapsFragment extends AbstractScreenFragment {
    protected STextView mEmptySpaceText;
    protected ProgressBarAnimation mProgressAnimation;
    /**
     * Megabytes, refreshed by updateFreeSpaceValue, which subclasses may override.
     */
    protected long mFreeSpace;
    
    private long mTotalSpace;
    
    protected void updateFreeSpaceInfo() {
        if (mEmptySpaceText != null && mProgressAnimation != null) {
            // The total must be read before getFreeSpaceInPerc runs, because that method divides
            // by it.
            mTotalSpace = TrackerUtils.getTotalDiskSpaceInMegabytes(getContext());
            updateFreeSpaceValue();
            // For example, 2048 MB free of 8192 MB total is 25% free, which gives 75.
            int freeSpaceInPercentages = getFreeSpaceInPerc(mFreeSpace);
            String formatString = ResourceManager.getCoreString(getContext(), R.string.anui_manage_maps_free_space);
            // If no format string is found, the previous text is left as it is.
            if (formatString != null) {
                mEmptySpaceText.setText(String.format(formatString, getGbStringFromMb(mFreeSpace)));
            }
            // Both flags are set, so the primary and secondary progress animate together to the
            // same value, starting from the primary's current value.
            mProgressAnimation.setProgress(freeSpaceInPercentages, ProgressBarAnimation.UPDATE_SECONDARY_PROGRESS_BAR | ProgressBarAnimation.UPDATE_PRIMARY_PROGRESS_BAR);
        }
    }

    protected void updateFreeSpaceValue() {
        mFreeSpace = TrackerUtils.getFreeDiskSpaceInMegabytes(getContext());
    }

    private String getGbStringFromMb(long mb) {
        // Converts megabytes to gigabytes with one decimal in the default locale: 1536 becomes
        // "1.5GB", with the locale's decimal separator.
        return String.format(Locale.getDefault(), "%.1f", (float) mb / 1024F) + "GB";
    }
    
    protected int getFreeSpaceInPerc(long freeSpace) {
        // The division is done in float and the cast truncates: 3000 free of 8000 is 37.5% free,
        // which gives 62.5 and then 62.
        return (int) (100F - ((float) freeSpace / mTotalSpace)*100F);
    }
    
    protected class ProgressBarAnimation extends Animation{
        /**
         * These are bit flags, so both can be combined with OR into one update type.
         */
        public static final int UPDATE_PRIMARY_PROGRESS_BAR = 0x1;
        public static final int UPDATE_SECONDARY_PROGRESS_BAR = 0x1 << 1;

        private int mUpdateType;
        private ProgressBar mProgressBar;
        private int mFrom, mTo;
        private long mStepDuration;

        public ProgressBarAnimation(ProgressBar progressBar)
        {
            mProgressBar = progressBar;
            // Integer milliseconds per progress unit: a max of 100 gives 10 ms, so a full sweep
            // takes about one second.
            mStepDuration = 1000 / progressBar.getMax();
        }

        public void setProgress(int progressPerc, int updateType)
        {
            // Clamps the target into the range 0 to max before the start value is read.
            if (progressPerc < 0) {
                progressPerc = 0;
            }
            if (progressPerc > mProgressBar.getMax()) {
                progressPerc = mProgressBar.getMax();
            }

            mUpdateType = updateType;
            mTo = progressPerc;
            // Only the secondary flag on its own starts from the secondary value; the primary flag
            // and the combined flags start from the primary progress.
            if (mUpdateType == UPDATE_SECONDARY_PROGRESS_BAR) {
                mFrom = mProgressBar.getSecondaryProgress();
            }
            else {
                mFrom = mProgressBar.getProgress();
            }

            // The duration grows with the distance: from 20 to 75 at 10 ms per unit gives 550 ms,
            // and short moves are raised to a 100 ms minimum.
            long resultDuration = Math.abs(mTo - mFrom)*mStepDuration;
            if (resultDuration < 100) {
                resultDuration = 100;
            }
            this.setDuration(resultDuration);
            mProgressBar.startAnimation(this);
        }

        public ProgressBar getProgressBar()
        {
            return mProgressBar;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            // Linear interpolation: at interpolatedTime 0.5, going from 20 to 80 gives 50.
            final float value = mFrom + (mTo - mFrom) * interpolatedTime;

            // Any update type other than these three combinations changes nothing.
            switch(mUpdateType) {
                case UPDATE_PRIMARY_PROGRESS_BAR:
                    mProgressBar.setProgress((int) value);
                    break;
                case UPDATE_SECONDARY_PROGRESS_BAR:
                    mProgressBar.setSecondaryProgress((int) value);
                    break;
                case UPDATE_PRIMARY_PROGRESS_BAR | UPDATE_SECONDARY_PROGRESS_BAR:
                    mProgressBar.setProgress((int) value);
                    mProgressBar.setSecondaryProgress((int) value);
                    break;
            }
        }
    }
}
