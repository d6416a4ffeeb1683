/*
 * Shows when an appointment takes place, as a RelativeLayout. It places a large number at the
 * start, the "when" title with a weekday-and-date line below it, and the start and end times
 * stacked at the end edge. RelativeLayout rules refer to view ids, so the constructor order
 * matters. numTV and titleTV must have ids before createDay uses them, and dayTV must have one
 * before createEnd aligns to it. bind fills in the times and the date, and bindNum fills in the
 * number.
 */
package com.prinorel.quando.view.impl.appointment;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;

import org.joda.time.Interval;

public class WhenSummary extends RelativeLayout {

    private SuperTextView startTV, endTV, dayTV, numTV, titleTV;

    public WhenSummary(Context context) {
        super(context);

        createNum();
        createTitle();
        createDay();
        createStart();
        createEnd();
    }

    public void bind(Interval interval) {
        bind(interval, false);
    }

    /**
     * Formats the start and end as 24-hour HH:mm, so an interval from 9:30 to 10:15 shows "09:30"
     * and "10:15". The date line is the weekday's long name, a comma, and then DatePresenter's
     * wording of the date.
     */
    public void bind(Interval interval, boolean isNewTime) {

        startTV.setText(interval.getStart().toString("HH:mm"));
        endTV.setText(interval.getEnd().toString("HH:mm"));

        // The weekday and the date come only from the start, so an interval that crosses midnight
        // shows only the day it starts on.
        DayOfSundayWeek day = DayOfSundayWeek.fromDate(interval.getStart().toLocalDate());

        String dayTxt = App.string(day.getLongKey()) + ", ";
        dayTxt += new DatePresenter().formatDayInWords(interval.getStart().toLocalDate());
        dayTV.setText(dayTxt);
    }

    public void bindNum(int num) {
        // Concatenating with an empty string turns the int into text, so bindNum(2) shows "2".
        numTV.setText("" + num);
    }

    private void createDay() {
        dayTV = new SuperTextView(getContext());
        dayTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        dayTV.setId(CompatUtils.generateViewId());
        LayoutParams dayParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placed on the end side of the number column and directly under the title.
        dayParams.addRule(RTLUtils.rlEndOf(), numTV.getId());
        dayParams.addRule(BELOW, titleTV.getId());
        dayParams.bottomMargin = Density.cdp(12);
        addView(dayTV, dayParams);
    }

    private void createEnd() {
        endTV = new SuperTextView(getContext());
        endTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RTLUtils.rlAlignParentEnd());
        // Aligning with dayTV's top puts the end time on the date line's row, under the start
        // time.
        layoutParams.addRule(ALIGN_TOP, dayTV.getId());
        RTLUtils.endMargin(layoutParams, Density.cdp(18));
        layoutParams.bottomMargin = Density.cdp(12);
        addView(endTV, layoutParams);
    }

    private void createNum() {
        numTV = new SuperTextView(getContext());
        numTV.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        numTV.setTextSizeColorTypeface(R.dimen.text180, AppColors.grey2, R.raw.regular);
        numTV.setId(CompatUtils.generateViewId());
        // The 50 dp width matches the number column in WhatSummary's heading, and the number is
        // centred vertically in this layout.
        LayoutParams layoutParams = new LayoutParams(Density.cdp(50), LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RTLUtils.rlAlignParentStart());
        layoutParams.addRule(CENTER_VERTICAL);
        addView(numTV, layoutParams);
    }

    private void createStart() {
        startTV = new SuperTextView(getContext());
        startTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey2, R.raw.regular);
        startTV.setId(CompatUtils.generateViewId());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RTLUtils.rlAlignParentEnd());
        // Pinned to the top at the end edge, with the same 12 dp top margin as the title so the
        // two line up.
        layoutParams.addRule(ALIGN_PARENT_TOP);
        RTLUtils.endMargin(layoutParams, Density.cdp(18));
        layoutParams.topMargin = Density.cdp(12);
        addView(startTV, layoutParams);
    }

    private void createTitle() {
        titleTV = new SuperTextView(getContext());
        titleTV.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey2, R.raw.bold);
        titleTV.setText(App.string("CBOOK_WHEN"));
        titleTV.setId(CompatUtils.generateViewId());

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RTLUtils.rlEndOf(), numTV.getId());
        layoutParams.addRule(ALIGN_PARENT_TOP);
        layoutParams.topMargin = Density.cdp(12);
        addView(titleTV, layoutParams);
    }
}
