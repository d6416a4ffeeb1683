/*
 * Shows one row of the recurring list, as either a day heading or a time slot. The heading gives
 * the date in words and the weekday name; the slot is a WhenItem. Both children are created once,
 * and bind shows exactly one of them, so the adapter can reuse the same view for either kind of
 * line.
 */
package com.prinorel.quando.view.layout.client.bookapt.when;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityBookAppointment;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.view.base.SuperTextView;

class WhenRecurringItem extends FrameLayout
{
    /**
     * day and its two text views form the heading; time is the slot row. Only one of them is
     * visible after bind.
     */
    private LinearLayout day;
    private SuperTextView dateTV;
    private SuperTextView dayTV;
    private WhenItem time;
    private final UActivityBookAppointment activity;

    public WhenRecurringItem(UActivityBookAppointment activity)
    {
        super(activity);
        this.activity = activity;

        createDay();
        createTime();
    }

    public void bind(final RecurringAdapter.DayTimeLine dayTimeLine, boolean selected)
    {
        // The two visibility calls are opposites, so exactly one child is visible for any line.
        day.setVisibility(dayTimeLine.isDay ? VISIBLE : GONE);
        time.setVisibility(dayTimeLine.isDay ? GONE : VISIBLE);

        if (dayTimeLine.isDay)
        {
            dateTV.setText(new DatePresenter().formatDayInWords(dayTimeLine.day));
            // The weekday name is looked up through DayOfSundayWeek's long string key for the
            // date.
            dayTV.setText(App.string(DayOfSundayWeek.fromDate(dayTimeLine.day).getLongKey()));
        }
        else
        {
            // Selection handling, including tap toggling, is left to WhenItem.
            time.bind(dayTimeLine.timeSlot, selected);
        }
    }

    private void createDay()
    {
        day = new LinearLayout(getContext());
        day.setOrientation(LinearLayout.VERTICAL);
        day.setGravity(Gravity.CENTER);
        day.setPadding(0, Density.cdp(4), 0, Density.cdp(4));
        day.setBackgroundColor(AppColors.grey3);

        dateTV = new SuperTextView(getContext());
        dateTV.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey8, R.raw.regular);
        day.addView(dateTV, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dayTV = new SuperTextView(getContext());
        dayTV.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        day.addView(dayTV, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Hidden until a day line is bound, so a fresh item shows the time row.
        day.setVisibility(GONE);

        addView(day, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void createTime()
    {
        time = new WhenItem(activity);
        addView(time, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
