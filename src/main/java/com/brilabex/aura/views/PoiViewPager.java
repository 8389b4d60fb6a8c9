/*
 * A pager that remembers a default page and the page-change listener added most recently. After
 * state restore, if the restored page is the default page, it calls that listener's onPageSelected
 * again.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PoiViewPager extends ManagedViewPager {

    private OnPageChangeListener mListener;
    private int mDefaultPage;

    public PoiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultPage(int item) {
        mDefaultPage = item;
        // Setting the default also moves the pager to that page.
        setCurrentItem(mDefaultPage);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // after restoring, notify the listener again when the default page is selected
        super.onRestoreInstanceState(state);
        if (mListener != null && getCurrentItem() == mDefaultPage)
            mListener.onPageSelected(mDefaultPage);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // store pageChangeListener for later use
        super.addOnPageChangeListener(listener);
        // Only the latest listener is kept here; earlier ones still get normal callbacks through
        // super, but not the restore-time call.
        mListener = listener;
    }
}
