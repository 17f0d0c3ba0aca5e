package com.sm.rookies.util;

import android.support.v4.view.ViewPager;

/**
 * An indicator that follows a ViewPager's page changes. It takes its own listener so that page
 * events can still be forwarded to other code.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	    /**
	     * Bind the indicator to a ViewPager.
	     */
	    public void setViewPager(ViewPager view);

	    /**
	     * Set a page change listener.
	     */
	    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
