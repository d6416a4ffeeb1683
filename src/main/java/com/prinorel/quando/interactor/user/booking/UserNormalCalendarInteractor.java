/*
 * Fills each week of a user's booking calendar for one business with the bookable slots per day.
 * Days before today and days the business's work hours mark closed get empty lists. Other days run
 * a ScheduleSearch over that day and the week's appointments to find free intervals long enough
 * for the business-side duration with the selected employees and subservices. Each found interval
 * is then re-sized to the user's own total duration. It is tagged with the calendar events it
 * overlaps and with whether a promotion applies at its start. The business, selections, durations,
 * events and promotions all come from the shared UserBookAppointmentBase.
 */
package com.prinorel.quando.interactor.user.booking;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.interactor.AppointmentCalendarInteractor;
import com.prinorel.quando.model.CalendarEvent;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.calendar.AppointmentCache;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.model.calendar.CalendarStructure;
import com.prinorel.quando.model.calendar.CalendarWeek;
import com.prinorel.quando.model.calendar.UserCalendarItem;
import com.prinorel.quando.model.schedule.ScheduleSearch;
import com.prinorel.quando.utils.SafeList;

import java.util.List;
import java.util.TreeSet;

import org.joda.time.Duration;
import org.joda.time.Interval;
import org.joda.time.LocalDate;

public class UserNormalCalendarInteractor extends AppointmentCalendarInteractor {

    private final UserBookAppointmentBase base;

    public UserNormalCalendarInteractor(MainThreadCallback<LocalDate> onDateThatHasSuggestionSelected, UserBookAppointmentBase base) {

        // The base must already have its business here, because the calendar structure is sized
        // from that business's weeks-forward setting before the base field is set.
        super(onDateThatHasSuggestionSelected, true, CalendarStructure.createForUser(base.getBusiness().getCalendarWeeksForward()));
        this.base = base;
    }

    @Override
    public Business getBusiness() {
        return base.getBusiness();
    }

    @Override
    protected AppointmentCache createCache(MainThreadCallback<LocalDate> onDateThatHasSuggestionSelected) {
        // The cache is keyed by the business id and built for the user side, and it receives the
        // callback for a selected date that has a suggestion.
        return AppointmentCache.createForUserSide(base.getBusiness().getId(), onDateThatHasSuggestionSelected);
    }

    @Override
    protected void populate(CalendarWeek week, List<Appointment> appointmentsInWeek) {
        // Each day's items are replaced wholesale, so re-populating a week discards that week's
        // earlier slots.
        for (CalendarDay e : week.days) {
            List<UserCalendarItem> freeResourceIntervalsInDate = createItems(e, appointmentsInWeek);
            e.setItems(freeResourceIntervalsInDate);
        }
    }

    List<UserCalendarItem> createItems(CalendarDay e, List<Appointment> appointmentsInWeek) {
        List<UserCalendarItem> freeResourceIntervalsInDate;

        // Today is not before today, so today is still searched; only earlier dates are left
        // empty.
        if (e.getDate().isBefore(LocalDate.now())) {
            freeResourceIntervalsInDate = new SafeList<>();

        } else if (!base.getBusiness().getWorkhours().isOpenInDay(e.getDate())) {
            freeResourceIntervalsInDate = new SafeList<>();

        } else {
            ScheduleSearch scheduleSearch = new ScheduleSearch(
                    getBusiness(),
                    e.getDate().toInterval(),
                    appointmentsInWeek
            );
            // The search length is totalDurationForBusiness, while the items built below use
            // totalDuration, so the two durations may differ.
            TreeSet<Interval> freeResourceIntervals = scheduleSearch.allFreeInDate(
                    e.getDate(),
                    base.totalDurationForBusiness(),
                    base.selectedEmployees,
                    base.selectedSubservices
            );
            freeResourceIntervalsInDate = intervalsToUserCalendarItems(freeResourceIntervals);
        }
        return freeResourceIntervalsInDate;
    }

    List<UserCalendarItem> intervalsToUserCalendarItems(TreeSet<Interval> freeResourceIntervals) {
        List<UserCalendarItem> result = new SafeList<>();

        // Read once, so every slot for the day gets the same length.
        Duration totalDurationForUser = base.totalDuration();

        for (Interval interval : freeResourceIntervals) {
            // replace the duration with the user's total duration
            Interval intervalForUser = new Interval(interval.getStart(), totalDurationForUser);

            // With a free interval of 10:00–11:30 and a user total of 45 minutes, the slot becomes
            // 10:00–10:45, and only events overlapping that shorter span are attached.
            List<CalendarEvent> allCalendarEvents = base.getIntersectingEvents(intervalForUser);
            // The promotion check uses only the slot's start time.
            boolean isPromotion = base.findRelevantPromotion(intervalForUser.getStart()) != null;

            UserCalendarItem userCalendarItem = new UserCalendarItem(intervalForUser, allCalendarEvents, isPromotion);
            result.add(userCalendarItem);
        }

        return result;
    }
}
