/*
 * Shows a horizontal strip of half-year pages with a tap target on each side, and keeps the pager,
 * the activity's selected date and the checked entry on the visible page in step. Taps and user
 * swipes become dates through the interactor's structure and are sent to activity.selectDate.
 * select moves the pager to a pair of indices and checks one entry on that page. The listening
 * flag stops the page change that select makes itself from being reported back as a user swipe.
 */
package com.prinorel.quando.view.layout.business.stats;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.stats.BActivityStatsMonthly;
import com.prinorel.quando.controller.adapter.base.SuperPagerAdapter;
import com.prinorel.quando.interactor.business.BusinessStatsMonthlyInteractor;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.LineDrawable;

class HalfYearPager extends LinearLayout {
    private final BActivityStatsMonthly activity;
    /**
     * Not final because bind replaces it; the adapter and both click handlers read this field when
     * they run, so they always use the latest interactor.
     */
    private BusinessStatsMonthlyInteractor interactor;

    /**
     * True except while select runs, so onPageSelected ignores the page change caused by
     * setCurrentItem there.
     */
    private boolean       listening;
    /**
     * Pair of half-year index and the index passed to HalfYearPageView.setChecked, which is also
     * used as the month within the half-year; null until the first select.
     */
    private int[]         currentPosition;
    private ViewPager     halfYearPager;
    private SuperPagerAdapter<Integer> halfYearAdapter;
    private final SuperTextView        next;
    private final SuperTextView        prev;

    public HalfYearPager(BActivityStatsMonthly activity, BusinessStatsMonthlyInteractor interactor) {
        super(activity);
        this.activity = activity;
        this.interactor = interactor;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(Density.cdp(12), Density.cdp(10), Density.cdp(12), Density.cdp(10));

        CompatUtils.setBackground(this, new LineBackgroundDrawable(AppColors.grey3, LineDrawable.LineType.BottomHorizontal, AppColors.grey2));

        next = new SuperTextView(getContext());
        next.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        next.setText(" < ");
        next.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        addView(next, -2, -2);

        // Built between the two arrows so the child order is arrow, pager, arrow.
        createPager();

        prev = new SuperTextView(getContext());
        prev.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        prev.setText(" > ");
        prev.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        addView(prev, -2, -2);

        // The " < " view asks for the date of the previous half-year index, e.g. from 3 to 2;
        // currentPosition is read at click time, so this depends on select having run.
        next.setOnClickListener(view -> activity.selectDate(this.interactor.getStructure().dateForHalfYearIndex(this.currentPosition[0] - 1)));

        // The " > " view asks for the next index, e.g. from 3 to 4.
        prev.setOnClickListener(view -> activity.selectDate(this.interactor.getStructure().dateForHalfYearIndex(this.currentPosition[0] + 1)));
    }

    public void bind(BusinessStatsMonthlyInteractor interactor) {
        this.interactor = interactor;
        // The page count is read again from the new interactor's structure through getCount.
        halfYearAdapter.notifyDataSetChanged();
    }

    public void select(int[] positions) {
        // Both indices unchanged means there is nothing to do, so the checked entry is not cleared
        // and set again.
        if (currentPosition != null && currentPosition[0] == positions[0] && currentPosition[1] == positions[1])
            return;

        listening = false;
        currentPosition = positions;
        halfYearPager.setCurrentItem(currentPosition[0]);
        clearSelectionFromWeeks();
        // The page at the new index may not be laid out yet, so checking is deferred; the lambda
        // reads currentPosition only when it runs.
        UIUtils.runOnFirstFrame(halfYearPager, () -> selectInYear(currentPosition[1]));
        halfYearPager.invalidate();
        listening = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (halfYearAdapter != null) {
            halfYearAdapter.clear();
        }
        super.onDetachedFromWindow();
    }


    private void clearSelectionFromWeeks() {
        halfYearAdapter.forEachView(view -> ((HalfYearPageView) view).clearChecked());
    }

    private void createPager() {
        halfYearPager = new ViewPager(getContext());
        halfYearAdapter = new SuperPagerAdapter<Integer>(getContext()) {
            @Override
            public int getCount() {
                // The count comes from the interactor's structure, not from the adapter's data
                // list, which createPager leaves empty.
                return interactor.getStructure().halfYearCount();
            }

            @Override
            protected View createView(LayoutInflater inflater, int position, ViewGroup parent) {
                return new HalfYearPageView(activity);
            }

            // Each page is bound to the half-year found from the date that dateForHalfYearIndex
            // gives for its position.
            @Override
            protected void refreshView(int pos, View v) {
                ((HalfYearPageView) v).bind(interactor.getHalfYear(interactor.getStructure().dateForHalfYearIndex(pos)));
            }
        };
        halfYearPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the second index from the last select, so a swipe from half-year 2 to 3
                // with index 4 asks for half-year 3, index 4.
                if (listening) {
                    activity.selectDate(interactor.getStructure().dateForIndicesOfHalfYearAndMonthInHalfYear(position, currentPosition[1]));
                }
            }
        });
        halfYearAdapter.setData(new SafeList<>());
        halfYearPager.setAdapter(halfYearAdapter);
        // Zero width with weight 1 lets the pager take the space left by the two arrows, at 32dp
        // high.
        addView(halfYearPager, new LinearLayout.LayoutParams(0, Density.cdp(32), 1));
    }

    private void selectInYear(int day) {
        // Null when no view is active at that position; then nothing is checked.
        HalfYearPageView currentHalfYear = (HalfYearPageView) halfYearAdapter.getActiveViewAtPosition(currentPosition[0]);
        if (currentHalfYear != null) {
            currentHalfYear.setChecked(day);
        }
    }
}
