/*
 * Builds a week strip: a row of seven weekday labels above a ViewPager whose pages are
 * WeeksPageView rows, one per week index of the interactor's structure. currentPosition holds the
 * selected week index and day index, and the pager callbacks, the page tap listeners and
 * selectInWeek all read it. The controller drives selection through select, which moves the pager
 * without reporting back; a user swipe instead reports a new date to the controller, and a tap on
 * a day reports the current week index with the tapped day. Colours and the selectable flag only
 * affect views and labels built or refreshed after they are set.
 */
package com.prinorel.quando.view.impl.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.adapter.base.SuperPagerAdapter;
import com.prinorel.quando.interactor.CalendarInteractor;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.model.calendar.CalendarWeek;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.SuperCheckTextView;
import com.prinorel.quando.view.drawable.checked.SimpleColorStateList;

import org.joda.time.LocalDate;

public class WeeksPager extends LinearLayout {

    final CalendarControllerInterface controller;
    CalendarInteractor interactor;
    /**
     * Two elements: the week index (pager page) and the day index 0–6 within it. It is null until
     * the first select, and the swipe and tap handlers read it, so select has to run before user
     * interaction.
     */
    int[] currentPosition;

    /*
     * Design
     */

    private static final int SPECIAL_COLOR = AppColors.cyan;
    private static final int ACTIVE_COLOR = AppColors.grey3;
    private static final int INACTVE_COLOR = AppColors.grey6;
    private static final int SELECTED_COLOR = AppColors.grey2;

    int specialColor = SPECIAL_COLOR;
    int activeColor = ACTIVE_COLOR;
    int inactiveColor = INACTVE_COLOR;
    int selectedColor = SELECTED_COLOR;

    /*
     * Content
     */

    private SuperCheckTextView[] subtitlesTV;
    private ViewPager weeksPager;
    private SuperPagerAdapter<Integer> weeksAdapter;

    /*
     * Flags
     */

    private boolean subtitlesSet = false;
    private boolean listening;
    private boolean selectable = true;

    public WeeksPager(Context context, CalendarInteractor interactor, CalendarControllerInterface controller) {
        super(context);
        this.interactor = interactor;
        this.controller = controller;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(0, Density.cdp(10), 0, Density.cdp(4));
        createSubtitleLayout();
        createPager();
        listening = true;
    }

    /**
     * Swapping the interactor refreshes the page count and pages and recolours the labels for the
     * week now shown.
     */
    public void bind(CalendarInteractor interactor){
        this.interactor = interactor;
        weeksAdapter.notifyDataSetChanged();
        setSubtitlesForNowWeek();
    }

    public void select(int[] positions){
        // Skips all work when the same week and day are already selected, so calling select({5,2})
        // twice does nothing the second time; a change of either index redoes the whole selection.
        if(currentPosition == null || currentPosition[0] != positions[0] || currentPosition[1] != positions[1]) {
            // Page changes caused here must not be reported back to the controller
            listening = false;
            currentPosition = positions;
            weeksPager.setCurrentItem(currentPosition[0]);
            clearSelectionFromWeeks();
            setSubtitlesForNowWeek();
            // Checking is deferred to the first frame so the page at the new position has been
            // laid out and can be found by getActiveViewAtPosition.
            UIUtils.runOnFirstFrame(weeksPager, ()-> selectInWeek(currentPosition[1]));
            weeksPager.invalidate();
            listening = true;
        }
    }

    /**
     * Only stores the colours: pages created later and the next label refresh pick them up, while
     * existing pages keep the colours they were built with.
     */
    public void setColors(int activeColor, int inactiveColor, int specialColor, int selectedColor){
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        this.selectedColor = selectedColor;
        this.specialColor = specialColor;
    }

    public void setSelectable(boolean selectable){
        this.selectable = selectable;
    }

    protected boolean isDayActive(CalendarDay day){
        return controller.isDayActive(day);
    }

    @Override
    protected void onDetachedFromWindow() {
        if(weeksAdapter != null) weeksAdapter.clear();
        super.onDetachedFromWindow();
    }

    /*
     * Structurize
     */

    private void clearSelectionFromWeeks() {
        weeksAdapter.forEachView(view -> ((WeeksPageView)view).clearChecked());
    }

    private void createPager(){
        weeksPager = new ViewPager(getContext());
        weeksAdapter = new SuperPagerAdapter<Integer>(getContext()) {
            @Override
            public int getCount() {
                // The page count comes from whichever interactor is bound now, not from the
                // adapter's data list, which stays empty.
                return interactor.getStructure().weekCount();
            }

            @Override
            public int getPositionForItem(Integer item) {
                return POSITION_NONE;
            }

            @Override
            protected View createView(LayoutInflater inflater, int position, ViewGroup parent) {
                WeeksPageView v = new WeeksPageView(WeeksPager.this.getContext()) {
                    @Override
                    protected boolean isDayActive(CalendarDay day) { return WeeksPager.this.isDayActive(day); }
                };
                // The week index comes from currentPosition rather than this page's own position,
                // so a tap reports the week last passed to select.
                v.setListener(dayPosition -> controller.clickDayInWeek(currentPosition[0], dayPosition));
                // Argument order differs from this class's setColors: specialColor fills the
                // page's checkedColor slot, so today is drawn in the special colour.
                v.setColors(activeColor, inactiveColor, selectedColor, specialColor);
                return v;
            }

            @Override
            protected void refreshView(int pos, View v) {
                ((WeeksPageView)v).bind(interactor.getWeek(pos));
            }
        };
        weeksPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { /*Nothing*/ }
            @Override
            public void onPageScrollStateChanged(int state) { /*Nothing*/ }
            @Override
            public void onPageSelected(int position) {
                // A swipe keeps the same day index in the new week: with currentPosition {10,3},
                // landing on page 11 asks the controller to select the date at week 11, day 3. It
                // is ignored while select moves the pager itself.
                if(listening) controller.selectDate(interactor.getStructure().dateForIndicesOfWeekAndDayInWeek(position, currentPosition[1]));
            }
        });
        weeksAdapter.setData(new SafeList<>());
        weeksPager.setAdapter(weeksAdapter);
        addView(weeksPager, -1, Density.cdp(32));
    }

    private void createSubtitleLayout() {
        LinearLayout subtitleLayout = new LinearLayout(getContext());
        subtitleLayout.setOrientation(HORIZONTAL);
        subtitleLayout.setGravity(Gravity.CENTER);
        addView(subtitleLayout, LayoutParams.MATCH_PARENT, -2);
        createSubTitles(subtitleLayout);
    }

    private void createSubTitles(LinearLayout subtitleLayout) {
        subtitlesTV = new SuperCheckTextView[7];
        for (int i = 0; i < 7; i++) {
            subtitlesTV[i] = createSubTitle(subtitleLayout);
        }
    }

    private SuperCheckTextView createSubTitle(LinearLayout subtitleLayout) {
        SuperCheckTextView sub = new SuperCheckTextView(getContext());
        sub.setGravity(Gravity.CENTER);
        sub.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey2, R.raw.regular);
        subtitleLayout.addView(sub, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return sub;
    }

    /*
     * Operate
     */

    private void initSubtitles(CalendarWeek week) {
        // Weekday names are written once, from the first week shown, and reused for every later
        // week.
        subtitlesSet = true;
        for (int i = 0; i < 7; i++) {
            subtitlesTV[i].setText(App.string(DayOfSundayWeek.fromDate(week.days[i].getDate()).getShortKey()));
        }
    }

    private void selectInWeek(int day) {
        if(selectable) {
            // Null when the page at that index is not currently instantiated; the labels are still
            // updated.
            WeeksPageView currentWeek = (WeeksPageView)weeksAdapter.getActiveViewAtPosition(currentPosition[0]);
            if (currentWeek != null) {
                currentWeek.setChecked(day);
            }
            for(int i = 0; i < subtitlesTV.length; i++){
                subtitlesTV[i].setChecked(i == currentPosition[1]);
            }
        }
    }

    private void setSubtitlesForNowWeek() {
        // Stays -1 when today falls outside the shown week, so no label gets the special colour.
        int nowInd = -1;
        CalendarWeek thisWeek = interactor.getWeek(weeksPager.getCurrentItem());
        if (!subtitlesSet) {
            initSubtitles(thisWeek);
        }
        for (int i = 0; i < 7; i++) {
            if(thisWeek.days[i].getDate().equals(LocalDate.now())) nowInd = i;
        }
        for (int i = 0; i < 7; i++) {
            // Today's label is the special colour whether checked or not; other labels use the
            // active or inactive colour when unchecked and the active colour when checked.
            int color = i == nowInd ? specialColor : isDayActive(thisWeek.days[i])?activeColor:inactiveColor, checkedColor = i == nowInd? specialColor : activeColor;
            subtitlesTV[i].setTextColor(new SimpleColorStateList(color, checkedColor));
        }
    }
}
