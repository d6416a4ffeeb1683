/*
 * Provides the booking "When" step as an agenda view. Each pager page is a DayPage bound to the
 * interactor's day at that flat index and to the currently selected interval. The class keeps its
 * own interactor reference, replaced on every bind, so bindPage and getStructure always read the
 * latest data. A header tinted with the app's line colour sits above the calendar and shows a
 * count; tapping it reports the When stage to the activity. Animated state is turned off for every
 * page.
 */
package com.prinorel.quando.view.layout.client.bookapt.when;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.user.UActivityBookAppointment;
import com.prinorel.quando.interactor.CalendarInteractor;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentInteractor;
import com.prinorel.quando.interactor.user.booking.UserNormalCalendarInteractor;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.model.calendar.CalendarStructure;
import com.prinorel.quando.model.calendar.CalendarWeek;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.drawable.LineDrawable;
import com.prinorel.quando.view.impl.appointment.EmptyHeader;
import com.prinorel.quando.view.impl.calendar.AgendaView;
import com.prinorel.quando.view.impl.calendar.CalendarControllerInterface;

import org.joda.time.Interval;
import org.joda.time.LocalDate;

public class WhenCalendar extends AgendaView
{
    private final UActivityBookAppointment activity;

    private EmptyHeader header;

    /**
     * Only stored here. It reaches pages on their next bindPage, so setting it does not redraw
     * pages already shown.
     */
    private Interval selectedInterval;
    /**
     * Replaced on every bind and read by bindPage and getStructure.
     */
    private CalendarInteractor interactor;

    public WhenCalendar(UActivityBookAppointment activity, CalendarControllerInterface controllerInterface, UserNormalCalendarInteractor interactor)
    {
        super(activity, controllerInterface, interactor, true);
        this.activity = activity;
        this.interactor = interactor;

        createHeader();

        months.setTextColor(AppColors.cyan);
        months.setArrowColor(AppColors.cyan);
        setBackgroundColor(Color.WHITE);

        CompatUtils.setBackground(weeks, new LineDrawable(LineDrawable.LineType.BottomHorizontal, AppColors.grey6));
    }

    @Override
    public void bind(CalendarInteractor interactor)
    {
        // Assigned before super.bind so that any pages the base class rebinds read the new
        // interactor.
        this.interactor = interactor;
        super.bind(interactor);
    }

    /**
     * Partial rebind around one date. For each day of the week containing day, the flat index
     * comes from the structure. The page is rebound only if the pager currently holds a view at
     * that index; other pages are bound when the pager creates them.
     */
    @Override
    public void bind(CalendarInteractor interactor, LocalDate day)
    {
        this.interactor = interactor;

        CalendarWeek week = interactor.getWeek(day);
        for (CalendarDay d: week.days)
        {
            int fIndex = interactor.getStructure().indexOfDay(d.getDate());
            View page = pagerAdapter.getActiveViewAtPosition(fIndex);
            if (page != null)
                bindPage(page, fIndex, true);
        }
    }

    /**
     * Forwards the count to the header.
     */
    public void bindNum(int num)
    {
        header.bindNum(num);
    }

    public CalendarStructure getStructure()
    {
        return interactor.getStructure();
    }

    public void setSelectedInterval(Interval selectedInterval)
    {
        this.selectedInterval = selectedInterval;
    }

    /**
     * firstLine is ignored. The cast holds because createPage always returns a DayPage.
     */
    @Override
    protected void bindPage(final View page, int fIndex, boolean firstLine)
    {
        ((DayPage)page).bind(interactor.getDay(fIndex), selectedInterval);
    }

    @Override
    protected View createPage()
    {
        return new DayPage(activity);
    }

    /**
     * Always false, so no page ever starts in an animated state.
     */
    @Override
    protected boolean getNewAnimatedState(int firstVisibleIndex)
    {
        return false;
    }

    private void createHeader()
    {
        header = new EmptyHeader(getContext(), "CBOOK_WHEN", "CBOOK_SELECTTIME");
        header.setOnClickListener(view -> activity.onClickSection(UserBookAppointmentInteractor.Stage.When));
        CompatUtils.setBackground(header, new LineDrawable(LineDrawable.LineType.BottomHorizontal, AppColors.grey6));

        // Index 0 places the header above the content the base class already put in inner.
        inner.addView(header, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
