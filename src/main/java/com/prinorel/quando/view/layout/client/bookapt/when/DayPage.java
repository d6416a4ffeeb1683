/*
 * Shows one day of bookable slots in the booking flow. bind first hides both children; once the
 * day has finished loading, it reveals either an EmptyDay explanation or a list of WhenItem rows.
 * The inner adapter remembers the selected interval so that a row is marked selected when its
 * interval equals it.
 */
package com.prinorel.quando.view.layout.client.bookapt.when;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.user.UActivityBookAppointment;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.model.calendar.UserCalendarItem;
import com.prinorel.quando.view.impl.calendar.AgendaLoadingPage;

import java.util.List;

import org.joda.time.Interval;

class DayPage extends AgendaLoadingPage {
    private final UActivityBookAppointment activity;
    private ListView list;
    private DayAdapter adapter;
    private EmptyDay empty;

    public DayPage(UActivityBookAppointment activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(AppColors.grey7);
        createList();
        createEmpty();
    }

    public void bind(CalendarDay day, Interval selectedInterval) {
        // Both children are hidden first so that while the day is loading neither is visible,
        // leaving only the loading state of the base page.
        empty.setVisibility(GONE);
        list.setVisibility(GONE);

        setLoading(day.isLoading());

        if (!day.isLoading()) {
            empty.setVisibility(shouldShowEmpty(day) ? VISIBLE : GONE);
            list.setVisibility(shouldShowEmpty(day) ? GONE : VISIBLE);

            if (shouldShowEmpty(day))
                empty.bind(day);
            else
                adapter.setData(day.getAsUserCalendarItems(),selectedInterval);
        }
    }

    public boolean shouldShowEmpty(CalendarDay day) {
        // A day counts as empty when it is past, when it is closed, or when its item list exists
        // but has no entries; a null list is not empty, so the list is shown. EmptyDay.bind tests
        // the same three cases in the same order.
        return day.isPast() || !day.isOpen() || (day.getItems()!=null && day.getItems().isEmpty());
    }

    private void createEmpty() {
        empty = new EmptyDay(getContext());
        addView(empty,-1,-1);
    }

    private void createList() {
        list = new ListView(getContext());
        adapter = new DayAdapter(getContext());
        list.setAdapter(adapter);
        addView(list,-1,-1);
    }

     private class DayAdapter extends SuperArrayAdapter<UserCalendarItem> {
         private Interval selectedInterval;

         public DayAdapter(Context context) {
            super(context);
        }

         public void setData(List<UserCalendarItem> data, Interval selectedInterval) {
             // Stored before setData so that rows populated from the new data compare against the
             // new selection.
             this.selectedInterval = selectedInterval;
             setData(data);
         }

        @Override
        protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
            return new WhenItem(activity);
        }

        @Override
        protected void populate(int pos, View convertView) {
            ((WhenItem)convertView).bind(getItem(pos), selectedInterval!=null && selectedInterval.equals(getItem(pos).getInterval()));
        }
    }
}
