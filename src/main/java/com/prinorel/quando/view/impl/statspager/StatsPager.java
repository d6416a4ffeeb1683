/*
 * Shows a list of stat pages in a swipeable ViewPager over a checkered background, with a page
 * indicator at the bottom only when there are at least two pages. Each Page becomes a PageView
 * built once, up front. The adapter returns those same instances, so bind and setTextColor reach
 * every page whether or not it is on screen. bind expects two strings per page, in page order.
 */
package com.prinorel.quando.view.impl.statspager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.adapter.base.SuperPagerAdapter;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.pager.ViewPagerIndicator;

import java.util.List;

public class StatsPager extends FrameLayout {


    private ViewPager pager;

    private ViewPagerIndicator indicator;

    /**
     * One view per Page in input order; the adapter and bind both walk this list by position.
     */
    private final List<PageView> pageViews = new SafeList<PageView>();



    public StatsPager(Context context, List<Page> pages) {
        super(context);
        CompatUtils.setBackground(this, new CheckeredPattern());

        createPager();

        createPages(pages);

        if (pages.size() > 1) {
            createIndicator();
        }

    }

    /**
     * Assigns strings in pairs: page 0 gets strings[0] on the left and strings[1] on the right,
     * page 1 gets strings[2] and strings[3], and so on. Passing fewer than twice the page count
     * throws ArrayIndexOutOfBoundsException; extra strings are ignored.
     */
    public void bind(String... strings) {
        int i = 0;
        for (PageView pageView : pageViews) {
            pageView.left.setText(strings[i]);
            pageView.right.setText(strings[i + 1]);
            i = i + 2;
        }
    }

    public void setTextColor(int color) {
        for (PageView p : pageViews) {
            p.setTextColor(color);
        }
    }


    /**
     * The indicator tracks the pager through the page-change listener and sits bottom-centered in
     * a 100 by 24 dp box layered over the pager.
     */
    private void createIndicator() {
        indicator = new ViewPagerIndicator(getContext());
        indicator.setViewPager(pager);
        indicator.setIndicatorSolidColors(AppColors.cyan, AppColors.grey4);
        pager.addOnPageChangeListener(indicator);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Density.cdp(100), Density.cdp(24), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(indicator, params);
    }

    private void createPager() {
        pager = new ViewPager(getContext());
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Density.cdp(18), Gravity.CENTER);
        params.bottomMargin = Density.cdp(12);
        addView(new Space(getContext()), params);
    }


    private void createPages(List<Page> pages) {

        for (Page p : pages) {
            pageViews.add(new PageView(getContext(), p));
        }

        // refreshView is empty because each PageView is built with its data and changes only
        // through bind and setTextColor.
        pager.setAdapter(new SuperPagerAdapter<PageView>(getContext(), pageViews) {
            @Override protected void refreshView(int pos, View v) {

            }

            @Override
            protected View createView(LayoutInflater inflater, int position, ViewGroup parent) {
                // Hands back the prebuilt view for this position instead of inflating a new one.
                return pageViews.get(position);
            }
        });
    }



    //-----MODEL------------------------------------------------------------------------------------------------------------------------------------



    public static class Page {
        final String title;
        final Stat left;
        final Stat right;


        /**
         * Page with an empty title, so PageView adds no title row.
         */
        public Page(Stat l, Stat r) {
            this("", l, r);
        }

        public Page(String t, Stat l, Stat r) {
            title = t;
            left = l;
            right = r;
        }
    }
    public static class Stat {
        final String title;
        final String smallText;
        final boolean changeForRTL;

        /**
         * Stat with empty small text, so no small view is created, and a plain LinearLayout for
         * the value row.
         */
        public Stat(String t) {
            this(t, "", false);
        }

        public Stat(String t, String s, boolean changeForRTL) {
            title = t;
            smallText = s;
            this.changeForRTL = changeForRTL;
        }
    }



}
