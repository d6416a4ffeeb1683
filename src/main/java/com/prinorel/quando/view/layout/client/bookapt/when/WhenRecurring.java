/*
 * Lists booking dates for the recurring case. A ListView fills this layout; its header view is the
 * "When" header, and its rows come from a RecurringAdapter. bind hands the days and selected
 * interval to the adapter and tells it the data changed. The header is never added to this layout
 * directly, only to the list, so it scrolls away with the rows.
 */
package com.prinorel.quando.view.layout.client.bookapt.when;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.user.UActivityBookAppointment;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentInteractor;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.drawable.LineDrawable;
import com.prinorel.quando.view.impl.appointment.EmptyHeader;

import java.util.List;

import org.joda.time.Interval;

public class WhenRecurring extends LinearLayout
{
    private final UActivityBookAppointment activity;

    private EmptyHeader header;
    private RecurringAdapter adapter;

    public WhenRecurring(UActivityBookAppointment activity)
    {
        super(activity);
        this.activity = activity;

        setOrientation(VERTICAL);

        // The header must exist before createList, which hands it to the ListView.
        createHeader();
        createList();
    }

    /**
     * Passes the new days and selection to the adapter, then notifies it so visible rows are
     * rebound.
     */
    public void bind(List<CalendarDay> days, Interval selectedInterval)
    {
        adapter.setInteractorData(days, selectedInterval);
        adapter.notifyDataSetChanged();
    }

    public void bindNum(int num)
    {
        header.bindNum(num);
    }

    private void createHeader()
    {
        header = new EmptyHeader(getContext(), "CBOOK_WHEN", "CBOOK_SELECTTIME");
        header.setEnabled(true);
        header.setOnClickListener(view -> activity.onClickSection(UserBookAppointmentInteractor.Stage.When));
        CompatUtils.setBackground(header, new LineDrawable(LineDrawable.LineType.BottomHorizontal, AppColors.grey6));
    }

    private void createList()
    {
        ListView list = new ListView(getContext());
        addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Called before setAdapter, which ListView required on older Android versions when adding
        // header views.
        list.addHeaderView(header);

        adapter = new RecurringAdapter(activity);
        list.setAdapter(adapter);
    }
}
