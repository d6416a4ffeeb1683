/*
 * Adapter that turns a list of calendar days into one scrolling list for recurring booking. Each
 * row is either a day header or a time slot, and all rows are drawn by WhenRecurringItem views.
 * The selected interval is kept with the data so populate can mark the matching slot.
 */
package com.prinorel.quando.view.layout.client.bookapt.when;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinorel.quando.controller.activity.user.UActivityBookAppointment;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.model.calendar.RecurringItem;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.joda.time.Interval;
import org.joda.time.LocalDate;

class RecurringAdapter extends SuperArrayAdapter<RecurringAdapter.DayTimeLine> {
    private Interval selectedInterval;
    private final UActivityBookAppointment activity;

    public RecurringAdapter(UActivityBookAppointment activity) {
        super(activity);
        this.activity = activity;
    }

    public void setInteractorData(List<CalendarDay> data, Interval selectedInterval) {
        this.selectedInterval = selectedInterval;

        // Flatten days into a single list: a day header line followed by its time slots
        List<DayTimeLine> flatList = new SafeList<>();
        for (CalendarDay day : data) {
            // For example, two days with three and two slots give seven rows: header, three slots,
            // header, two slots.
            flatList.add(new DayTimeLine(true,day.getDate(),null));
            for (RecurringItem recitem : day.getAsRecurringItems())
                flatList.add(new DayTimeLine(false,null,recitem));
        }
        super.setData(flatList);
    }

    @Override
    protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
        return new WhenRecurringItem(activity);
    }

    @Override
    protected void populate(int pos, View convertView) {
        // isDay is checked first because header rows have a null timeSlot; a null selection marks
        // no row.
        boolean selected = !getItem(pos).isDay && selectedInterval != null &&
                ((DayTimeLine)getItem(pos)).timeSlot.getInterval().equals(selectedInterval);
        ((WhenRecurringItem)convertView).bind(getItem(pos), selected);
    }

    static class DayTimeLine {
        /**
         * Exactly one of day and timeSlot is set, depending on isDay.
         */
        boolean isDay;
        LocalDate day; RecurringItem timeSlot;
        public DayTimeLine(boolean isDay, LocalDate day, RecurringItem timeSlot) {
            this.isDay = isDay;
            this.day = day;
            this.timeSlot = timeSlot;
        }
    }
}
