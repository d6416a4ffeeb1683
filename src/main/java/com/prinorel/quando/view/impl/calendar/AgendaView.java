/*
 * Calendar agenda screen stacking a month switcher, a week strip and a ViewPager whose pages are
 * days or weeks, depending on isDay. Page count, index-to-date and date-to-index mapping all go
 * through the interactor's structure, so interactor must be non-null before the pager is built.
 * Swiping to a page reports its date to the controller. selectDate updates all three parts.
 * Subclasses create and bind the pages, and the animated set records which page indices have
 * already played their animation.
 */
package com.prinorel.quando.view.impl.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.adapter.base.SuperPagerAdapter;
import com.prinorel.quando.interactor.CalendarInteractor;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;

import java.util.HashSet;
import java.util.Set;

import org.joda.time.LocalDate;

public abstract class AgendaView extends FrameLayout {

    protected LinearLayout inner;
    protected MonthSwitcher months;
    protected SuperPagerAdapter<Integer> pagerAdapter;
    protected WeeksPager weeks;
    /**
     * Page indices whose body has already animated; refreshView passes createBody as false for
     * these until resetAnimatedState removes the index.
     */
    protected final Set<Integer> animated = new HashSet<>();
    protected final CalendarControllerInterface controller;
    protected CalendarInteractor interactor;
    protected ViewPager pager;

    private final boolean isDay;

    public AgendaView(Context context, CalendarControllerInterface controller, CalendarInteractor interactor, boolean isDay) {
        super(context);
        this.controller = controller;
        this.interactor = interactor;
        this.isDay = isDay;

        // Order matters: inner must exist before the others add into it, and the add order fixes
        // the vertical order of month, weeks, then pager.
        createLL();
        createMonth();
        createWeek();
        createPager();
    }

    /**
     * The adapter returns POSITION_NONE for every item, so notifyDataSetChanged makes the pager
     * rebuild its pages against the new interactor. Existing adapter views are also invalidated.
     */
    public void bind(CalendarInteractor interactor) {
        this.interactor = interactor;
        pagerAdapter.notifyDataSetChanged();
        weeks.bind(interactor);
        pagerAdapter.forEachView(View::invalidate);
    }

    /**
     * Updates the week strip, then hands the date to the subclass bind.
     */
    public void bindDate(CalendarInteractor interactor, LocalDate date) {
        this.interactor = interactor;
        weeks.bind(interactor);
        bind(interactor, date);
    }

    public void resetAnimatedState(int index) {
        animated.remove(index);
    }

    public void selectDate(LocalDate now) {
        months.bind(now, interactor.getStructure());
        weeks.select(interactor.getStructure().indicesOfWeekAndDayInWeek(now));
        selectPagerDate(now);
    }

    public void selectPagerDate(LocalDate date) {
        // Uses the day index or the week index of the date, matching how getPageCount counts
        // pages.
        pager.setCurrentItem(isDay ? interactor.getStructure().indexOfDay(date) : interactor.getStructure().indexOfWeek(date));
    }

    protected abstract void bind(CalendarInteractor interactor, LocalDate date);

    protected abstract void bindPage(View v, int index, boolean createBody);

    protected abstract View createPage();

    protected abstract boolean getNewAnimatedState(int index);

    private void createLL() {
        inner = new LinearLayout(getContext());
        inner.setOrientation(LinearLayout.VERTICAL);
        addView(inner, -1, -1);
    }

    private void createMonth() {
        months = new MonthSwitcher(getContext(), controller);
        months.setTextColor(AppColors.grey1);
        months.setArrowColor(AppColors.grey1);
        inner.addView(months, -1, -2);
    }

    private void createPager() {
        pager = new ViewPager(getContext());
        inner.addView(pager, -1, -1);

        // The adapter's data list stays empty; getCount comes from the calendar structure instead,
        // so the page count follows the current interactor.
        pagerAdapter = new SuperPagerAdapter<Integer>(getContext()) {
            @Override
            public int getCount() {
                return getPageCount();
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            protected View createView(LayoutInflater inflater, int pos, ViewGroup container) {
                return createPage();
            }

            @Override
            protected void refreshView(final int pos, final View v) {
                // createBody is true only for indices not yet in animated. The index is added only
                // when the subclass reports the animated state and the page is the one currently
                // shown. For example, refreshing page 3 while the pager is on page 3 records it,
                // and refreshing page 4 off-screen does not.
                bindPage(v, pos, !animated.contains(pos));
                boolean hasAnimated = getNewAnimatedState(pos);
                if (hasAnimated && pager.getCurrentItem() == pos) {
                    animated.add(pos);
                }
            }
        };
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change converts the index back to a date and reports it to the
                // controller.
                onMoveToPage(position);
            }
        });
        pagerAdapter.setData(new SafeList<Integer>());
        pager.setAdapter(pagerAdapter);
    }

    private void createWeek() {
        weeks = new WeeksPager(getContext(), interactor, controller);
        CompatUtils.setBackground(weeks, new LineBackgroundDrawable());
        inner.addView(weeks, -1, -2);
    }

    private int getPageCount() {
        return isDay ? interactor.getStructure().dayCount() : interactor.getStructure().weekCount();
    }

    private void onMoveToPage(int index) {
        controller.selectDate(isDay ? interactor.getStructure().dateForDayIndex(index) : interactor.getStructure().dateForWeekIndex(index));
    }
}
