package com.prinorel.quando.model.datetime;

import com.prinorel.quando.Config;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.StrJoiner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.text.StrBuilder;
import org.joda.time.LocalTime;

/**
 * An immutable class representing a workday in a workhours.
 */
public class Workday {
    /**
     * Instances are immutable: the day and the shift list are never reassigned, and the list is
     * exposed only through an unmodifiable wrapper.
     */
    private final DayOfSundayWeek day;
    private final List<LocalTimeRange> shifts;

    /**
     * Instantiates a workday.
     * @param day The day of the week.
     * @param shifts The list of shifts. Empty shifts are removed and the rest get sorted.
     */
    public Workday(DayOfSundayWeek day, List<LocalTimeRange> shifts) {
        this.day = day;

        // The given list is filtered and sorted in place, so the caller's list is changed, and
        // this instance wraps a copy of it. Overlaps are checked against every other shift,
        // including empty ones not yet removed.
        CollectionUtils.filter(shifts, s -> {
            Validate.isTrue(!CollectionUtils.exists(shifts, s2 -> s2 != s && s2.overlaps(s)), "shifts cannot overlap.");
            return !s.isEmpty();
        });
        // Shifts that are all empty leave nothing, so this throws IllegalArgumentException rather
        // than allowing a day with no hours.
        Validate.isTrue(!shifts.isEmpty(), "shifts cannot be empty.");

        // Later lookups such as Workhours.nextOpening take the first matching shift in this order.
        Collections.sort(shifts);

        this.shifts = ListUtils.unmodifiableList(new ArrayList<>(shifts));
    }

    /**
     * Instantiates a workday with a single shift.
     * @param day The day.
     * @param shift The shift.
     */
    public Workday(DayOfSundayWeek day, LocalTimeRange shift) {
        this(day, SafeList.asList(shift));
    }

    /**
     * Returns if this instance contains the time given.
     * @param time The time.
     * @return If this instance contains the time given.
     */
    public boolean contains(LocalTime time) {
        return CollectionUtils.exists(shifts, s -> s.contains(time));
    }

    /**
     * Returns if this instance contains the whole interval given.
     * @param range The range.
     * @return If this instance contains the whole interval given.
     */
    public boolean contains(LocalTimeRange range) {
        // An empty range is never contained, even when it lies inside a shift.
        return range.isEmpty() ? false : CollectionUtils.exists(shifts, s -> s.contains(range));
    }

    /**
     * Returns the day.
     * @return The day.
     */
    public DayOfSundayWeek getDay() {
        return day;
    }

    /**
     * Returns the shifts.
     * @return The shifts.
     */
    public List<LocalTimeRange> getShifts() {
        return shifts;
    }

    /**
     * Returns this instance expressed as shifts.
     * @return This instance expressed as shifts.
     */
    public String shiftsString() {
        return StrJoiner.on(" | ").join(shifts);
    }

    @Override
    public String toString() {
        return toString2();
    }

    /**
     * Returns this instance expressed as a string.
     * @return This instance expressed as a string.
     */
    public String toString2() {
        // The day name is looked up through the global Config, so this needs Config to be
        // initialised.
        return new StrBuilder(Config.get().getDataHolder().getStrings().get(day.getLongKey()))
                .append(", ").appendWithSeparators(shifts, " | ")
                .toString();
    }
}
