/*
 * Searches a business's calendar for free booking intervals within fixed bounds, checked against a
 * list of existing appointments. Candidate intervals come from MinutesIterator: they are one
 * calendar step apart and each lasts at least one step. Every candidate goes through isFree.
 * isFree needs the workhours to be open for the whole interval, and at least one slot must support
 * the services and have no appointment that overlaps the candidate. Each search first moves its
 * start forward with Earliest.from, so no result is ever earlier than the business's lead time
 * allows.
 */
package com.prinorel.quando.model.schedule;

import static com.prinorel.quando.model.MinutesIterator.create;
import static com.prinorel.quando.model.datetime.TimeUtils.ZERO;
import static com.prinorel.quando.model.datetime.TimeUtils.intervalAfterStart;
import static com.prinorel.quando.model.datetime.TimeUtils.max;
import static com.prinorel.quando.utils.SafeList.asList;
import static org.joda.time.Duration.standardMinutes;

import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.comparator.AppointmentByBusinessIntervalComparator;
import com.prinorel.quando.model.comparator.IntervalComparator;
import com.prinorel.quando.model.datetime.LocalTimeRange;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.utils.SafeList;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;
import org.joda.time.LocalDate;

public class ScheduleSearch {

    private final Business             business;
    private final Interval             bounds;
    /**
     * Sorted in place by the constructor, so the caller's list is reordered and shared with this
     * object.
     */
    private final List<Appointment>    apts;

    public ScheduleSearch(Business business, Interval bounds, List<Appointment> apts) {
        this.business = business;
        this.bounds = bounds;
        this.apts = apts;
        Collections.sort(apts, AppointmentByBusinessIntervalComparator.INSTANCE);
    }

    /**
     * Returns every free candidate on one day, ordered by IntervalComparator, or an empty set if
     * the business is closed that day. The search starts from now, not from the start of the day.
     */
    public TreeSet<Interval> allFreeInDate(LocalDate date,
                                           Duration duration,
                                           List<BusinessSlot> who,
                                           List<BusinessSubservice> what) {

        TreeSet<Interval> result = new TreeSet<>(IntervalComparator.INSTANCE);
        if (business.getWorkhours().isOpenInDay(date)) {
            DateTime start = Earliest.from(DateTime.now(), business);
            // Keeps candidates at least one calendar step long: a 10-minute request with a
            // 15-minute step is searched as 15 minutes.
            Duration minDuration = max(duration, standardMinutes(business.getCalendarStepInMinutes()));
            Interval bounds = intervalAfterStart(this.bounds.overlap(date.toInterval()), start);
            Iterator<Interval> it = create(bounds, business.getCalendarStepInMinutes(), minDuration);
            while (it.hasNext()) {
                Interval current = it.next();
                if (isFree(current, who, what)) {
                    result.add(current);
                }
            }
        }

        return result;
    }

    /**
     * Returns the first slot in who that is free for the whole requested interval on its own, or
     * null when no slot fits.
     */
    public BusinessSlot findFreeSlot(Interval requested, List<BusinessSlot> who, List<BusinessSubservice> what) {
        return CollectionUtils.find(who, slot ->
            isFree(requested, asList(slot), what));
    }

    public List<Appointment> getAppointments() {
        return apts;
    }

    public Interval getBounds() {
        return bounds;
    }

    public Business getBusiness() {
        return business;
    }

    public DateTime nextFree(DateTime start, Duration duration) {
        return nextFree(start, duration, null);
    }

    /**
     * Walks day by day from the adjusted start. The loop covers dates strictly before the end date
     * of the bounds, and it returns the start of the first free candidate on any business slot.
     * Returns ZERO if no day has one.
     */
    public DateTime nextFree(DateTime start, Duration duration, BusinessSubservice what) {
        DateTime time = Earliest.from(start, business);

        Duration minDuration = max(duration, standardMinutes(business.getCalendarStepInMinutes()));
        Interval bounds = intervalAfterStart(this.bounds, time);

        List<BusinessSubservice> whats = asList(what);

        LocalDate endDate = bounds.getEnd().toLocalDate();
        DateTime freeTime;
        for (LocalDate date = bounds.getStart().toLocalDate(); date
                .isBefore(endDate); date = date.plusDays(1)) {
            // closed days are skipped, the search goes on with the next day
            if (!business.getWorkhours().isOpenInDay(date)) {
                continue;
            }
            Interval innerBounds = bounds.overlap(date.toInterval());
            freeTime = nextFreeInner(minDuration, whats, innerBounds);
            if (freeTime != null) {
                return freeTime;
            }
        }
        return ZERO;
    }

    public DateTime nextFreeFromNowWithAnyService() {
        // Searches with a one-step duration and no particular service.
        return nextFree(DateTime.now(), standardMinutes(business.getCalendarStepInMinutes()));
    }

    /**
     * Builds a new filtered list on every call, so each slot check rescans all appointments.
     */
    private List<Appointment> getAppointmentsForSlot(long slotId) {
        return CollectionUtils.select(apts, a -> a.getSlotId() == slotId, new SafeList<>());
    }

    /**
     * Joda's overlaps treats intervals that only touch at an end point as not overlapping. An
     * appointment ending exactly when the candidate starts therefore does not block it.
     */
    private boolean isFree(Interval requested, List<BusinessSlot> who, List<BusinessSubservice> what) {
        return business.getWorkhours().isOpen(requested.getStart().toLocalDate(),
                                              new LocalTimeRange(requested)) &&
            CollectionUtils.exists(who, slot ->
                    slot.supportsAll(what) && !CollectionUtils.exists(getAppointmentsForSlot(slot.getId()),
                                                                      a -> a.getIntervalForBusiness()
                                                                              .overlaps(requested)));
    }

    /**
     * Tries each candidate in the day's bounds against every business slot and returns the first
     * free start, or null so the caller moves on to the next day.
     */
    private DateTime nextFreeInner(Duration duration, List<BusinessSubservice> what, Interval innerBounds) {
        Iterator<Interval> iterator = create(innerBounds, business.getCalendarStepInMinutes(), duration);
        DateTime start;
        while (iterator.hasNext()) {
            Interval current = iterator.next();
            if (isFree(current, business.getBusinessSlots(), what)) {
                start = current.getStart();
                return start;
            }
        }
        return null;
    }
}
