package com.brilabex.aura.views.helper;

import android.support.v4.view.ViewPager;

/**
 * Interface for a PageIndicator.
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * Bind the indicator to a {@link android.support.v4.view.ViewPager}.
	 *
	 * @param view The ViewPager
	 */
	public void setViewPager(ViewPager view);
}
