/*
 * Shows a transient presentation bar that counts traffic incidents, with a subtitle and a button
 * whose click callback covers the whole view. make builds it under a suitable parent, and each
 * addIncident call raises the count in the title. When the incidents-level feature is on,
 * incidents whose bounds overlap a box around the last valid position add their delay to a total.
 * The average over those with a positive delay then picks one of three traffic labels for the
 * extra line.
 */
package com.brilabex.aura.views;

import android.support.design.widget.BaseTransientBottomBar;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.data.TrafficOverview;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.helper.BasePresentationViewContentLayout;

import cz.talriria.bor3.offlinemaps.R;

public class IncidentsView extends BasePresentationView {
    private int mCounter = 0;
    private int mNonEmptyCounter = 0;
    private int mTotalTime = 0;
    /**
     * A box reaching 5000 units to each side of the last valid position. It is set only when that
     * position is valid.
     */
    private int mX1, mY1, mX2, mY2;
    private final boolean mValid;
    private String mFreeTraffic, mMediumTraffic, mSlowTraffic;

    private IncidentsView(ViewGroup parent, View content, BaseTransientBottomBar.ContentViewCallback contentViewCallback, BasePresentationViewContentLayout.ButtonClickCallback callback) {
        super(parent, content, contentViewCallback);
        BasePresentationViewContentLayout mContentLayout = getContent();

        mContentLayout.getButton().setVisibility(View.VISIBLE);

        STextView subtitle = mContentLayout.getSubtitle();
        subtitle.setVisibility(View.VISIBLE);
        subtitle.setCoreText(R.string.anui_trafficTeasing_subtitle);

        mContentLayout.setClickOnWholeView();
        mContentLayout.setButtonClickCallback(callback);

        LongPosition lastValidPosition = PositionInfo.nativeGetLastValidPosition();
        mValid = lastValidPosition.isValid();
        if (mValid) {
            mX1 = lastValidPosition.getX() - 5000;
            mY1 = lastValidPosition.getY() - 5000;
            mX2 = lastValidPosition.getX() + 5000;
            mY2 = lastValidPosition.getY() + 5000;
        }

        if(BrilabexFeatures.FEATURE_INCIDENTS_LEVEL) {
            mFreeTraffic = ResourceManager.getCoreString("bmp.TrafficFree");
            mMediumTraffic = ResourceManager.getCoreString("bmp.TrafficMedium1");
            mSlowTraffic = ResourceManager.getCoreString("bmp.TrafficSlow");
        }
    }

    public static IncidentsView make(View view, BasePresentationViewContentLayout.ButtonClickCallback callback) {
        ViewGroup parent = findSuitableParent(view);
        BasePresentationViewContentLayout mContentLayout = makeContentLayout(parent);
        // The content layout serves as both the content and its view callback.
        final IncidentsView i = new IncidentsView(parent, mContentLayout, mContentLayout, callback);
        i.setDuration(10500);
        return i;
    }

    public void addIncident(TrafficOverview traffic) {
        mCounter++;
        setText(String.format(ResourceManager.getCoreString(getContext(), R.string.anui_trafficTeasing_title), mCounter));

        if (BrilabexFeatures.FEATURE_INCIDENTS_LEVEL) {
            int[] bounds = traffic.mBounds;
            // In this test, bounds[0] and bounds[2] act as the low and high x, and bounds[3] and
            // bounds[1] as the low and high y.
            if (doOverlap(bounds[0], bounds[3], bounds[2], bounds[1])) {
                int time = traffic.mDelay;
                // Every overlapping incident adds to the total, but only positive delays raise the
                // divisor that getTrafficVal uses.
                mTotalTime += time;
                if (time > 0) mNonEmptyCounter++;

                // Guards getTrafficVal against division by zero. The extra line stays hidden until
                // a positive delay arrives.
                if (mNonEmptyCounter > 0) {
                    STextView extra = getContent().getExtra();
                    extra.setVisibility(View.VISIBLE);
                    extra.setText(getTrafficVal());
                }
            }
        }
    }

    /**
     * Touching edges count as overlap. With no valid position, nothing overlaps.
     */
    private boolean doOverlap(int x3, int y3, int x4, int y4) {
        return mValid && (x3 <= mX2) && (y3 <= mY2) && (mX1 <= x4) && (mY1 <= y4);
    }

    private CharSequence getTrafficVal() {
        // Integer division throughout. Example: a total of 1500 over 2 gives 750, then 12, which
        // is above 10 and picks the slow label. A value of 5 or less picks free, and 6 to 10 picks
        // medium.
        int val = mTotalTime / mNonEmptyCounter / 60;
        return (val <= 5) ? mFreeTraffic : ((val > 5) && (val <= 10)) ? mMediumTraffic : mSlowTraffic;
    }
}
