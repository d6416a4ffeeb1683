/*
 * Swipeable pager with three appointment pages (past, pending, upcoming) under a tab strip. The
 * constructor builds all page views first, and the adapter's createView returns those same
 * instances through viewFor. bind fills each page with its slice of MyAppointmentsInteractor.Data
 * and then notifies the adapter. The page list is reversed outside right-to-left layouts, giving
 * Future, Pending, Past there and Past, Pending, Future under right-to-left. The pager opens on
 * the Future page in both cases.
 */
package com.prinorel.quando.view.layout.client.myapts;

import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinorel.quando.R;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.user.UActivityMyAppointments;
import com.prinorel.quando.controller.adapter.base.SuperPagerAdapter;
import com.prinorel.quando.interactor.user.MyAppointmentsInteractor;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.RTLUtils;

import java.util.Collections;
import java.util.List;

import static com.prinorel.quando.App.string;
import static com.prinorel.quando.config.Density.cdp;

public class UActAppointmentsMainView extends ViewPager {


    private final UActivityMyAppointments activity;
    private PagerTabStrip tabs;
    private AptCardListPage future;
    private PastAptsView past;
    private AptCardListPage pending;

    public UActAppointmentsMainView(UActivityMyAppointments activity) {
        super(activity);
        this.activity = activity;

        setBackgroundColor(AppColors.grey8);

        // With three pages, a limit of 2 keeps every page within reach of the current one. The
        // pager therefore retains all three views instead of destroying and recreating them.
        setOffscreenPageLimit(2);

        // The page views must be created before setAdapter, because createView reads them.
        createTabs();
        createPast();
        createCenterRight();

        // List order decides tab order. Reversing it keeps Future at the reading-start side in
        // each direction.
        List<Page> pages = SafeList.asList(Page.Past, Page.Pending, Page.Future);

        if (!RTLUtils.isRTL()) {
            Collections.reverse(pages);
        }

        setAdapter(new SuperPagerAdapter<Page>(getContext(), pages) {
            @Override
            public CharSequence getPageTitle(int position) {
                return string(getItem(position).titleKey);
            }

            @Override
            protected View createView(LayoutInflater inflater, int position, ViewGroup parent) {
                return viewFor(getItem(position));
            }

            // Left empty because the pages receive their content through bind, not through the
            // adapter.
            @Override
            protected void refreshView(int pos, View v) {

            }
        });

        // The Future page's index is 0 after the reverse, and 2 under right-to-left.
        setCurrentItem(pages.indexOf(Page.Future));

    }

    /**
     * pending and upcoming go to the two card-list pages, while completed and canceled both go to
     * the past page.
     */
    public void bind(MyAppointmentsInteractor.Data data) {
        pending.bindAppointments(data.pending);
        future.bindAppointments(data.upcoming);
        past.bind(data.completed, data.canceled);

        getAdapter().notifyDataSetChanged();
    }

    /**
     * Both pages share one LayoutParams object that fills the pager in width and height.
     */
    private void createCenterRight() {
        pending = new AptCardListPage(activity, "CMYAPP_NOTODO", "CMYAPP_UPDATEWHENTODO");
        future = new AptCardListPage(activity, "CMYAPP_NOUPCOMING", "CMYAPP_SCHEDULESOMETHINGS");

        LayoutParams params = new LayoutParams();
        params.width = -1;
        params.height = -1;

        pending.setLayoutParams(params);
        future.setLayoutParams(params);

    }

    /**
     * Any page other than Past or Pending maps to the upcoming list.
     */
    private View viewFor(Page page) {
        switch (page) {
            case Past:
                return past;
            case Pending:
                return pending;
            default:
                return future;
        }
    }

    private void createPast() {
        past = new PastAptsView(activity);
    }

    /**
     * The strip sits at the top, 32dp tall, with a cyan indicator. The regular typeface is applied
     * to each TextView found in the strip when this method runs.
     */
    private void createTabs() {
        tabs = new PagerTabStrip(getContext());
        tabs.setTabIndicatorColor(AppColors.cyan);
        tabs.setPadding(0, cdp(8), 0, cdp(8));
        tabs.setBackgroundColor(AppColors.grey3);

        UIUtils.traverseViewTree(tabs, new OnComplete<TextView>() {
            @Override
            public void completed(TextView o) {
                o.setTypeface(SystemUtils.getTypfaceFromRes(R.raw.regular));
            }
        }, TextView.class);

        LayoutParams params = new LayoutParams();
        params.gravity = Gravity.TOP;
        params.width = -1;
        params.height = cdp(32);

        addView(tabs, params);
    }


    /**
     * Each constant carries the string key that getPageTitle resolves into the tab label.
     */
    private static enum Page {
        Past("CMYAPP_PASTAPP"),
        Pending("CMYAPP_TODO"),
        Future("CMYAPP_UPCOMING");

        View view;
        private final String titleKey;

        private Page(String titleKey) {
            this.titleKey = titleKey;
        }

        public void setView(View view) {
            this.view = view;
        }
    }

}
