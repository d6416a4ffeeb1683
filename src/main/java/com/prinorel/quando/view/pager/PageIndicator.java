package com.prinorel.quando.view.pager;

import android.support.v4.view.ViewPager;

/**
 * The indicator is itself the ViewPager's page change listener. Events reach the listener passed
 * to setOnPageChangeListener only by being forwarded.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener
{
    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view The ViewPager which is being watched
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view The ViewPager which is being watched.
     * @param initialPosition The initial position being displayed by the watched ViewPager (sets the current item index)
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     *
     * @param item The current page index being viewed.
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener The listener which receives events from this ViewPager.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();
}
