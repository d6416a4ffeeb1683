/*
 * Turns list scroll callbacks into up and down events. While the same item stays first, it
 * compares the first child's top edge with the last recorded top and reports a move once the
 * difference exceeds a density-scaled threshold. When a different item becomes first, it only
 * records a new baseline, so crossing an item boundary never fires an event.
 */
package com.prinorel.quando.controller;

import android.view.View;
import android.widget.AbsListView;

import com.prinorel.quando.config.Density;

public class ScrollDirectionListener implements AbsListView.OnScrollListener {

    /**
     * Threshold in pixels, computed once when the class loads from Density.cdp(20).
     */
    private static int MIN_SCROLL = Density.cdp(20);

    /**
     * Both start at -1, so the first call with visible children normally takes the else branch and
     * records a baseline.
     */
    private int oldFirstVisibleItem = -1;
    private int oldTop = -1;

    private final OnScrollDirectionListener listener;

    public ScrollDirectionListener(final OnScrollDirectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skips empty lists and calls with no laid-out children, since getChildAt(0) would have
        // nothing to measure.
        if (visibleItemCount != 0 && totalItemCount != 0 && view != null && view.getChildCount() != 0) {
            // Elements within view
            if (firstVisibleItem == oldFirstVisibleItem) {
                // Still same element level, check position to detect scroll further
                int newTop = view.getChildAt(0).getTop();

                // Example: with oldTop 0 and MIN_SCROLL 40, a top of 50 reports up and moves the
                // baseline to 50, while a top of 30 reports nothing and keeps 0.
                if (newTop > oldTop + MIN_SCROLL) {
                    listener.onScrollUp();
                    oldTop = newTop;
                } else if (newTop < oldTop - MIN_SCROLL) {
                    listener.onScrollDown();
                    oldTop = newTop;
                }
            } else {
                // New level of items reached, just store position
                View firstElement = view.getChildAt(0);
                if (firstElement != null) {
                    oldFirstVisibleItem = firstVisibleItem;
                    oldTop = firstElement.getTop();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        /*
         * So far unused
         */
    }

    public interface OnScrollDirectionListener {

        void onScrollUp();

        void onScrollDown();
    }

}
