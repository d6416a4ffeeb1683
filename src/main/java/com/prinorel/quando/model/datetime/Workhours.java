package com.prinorel.quando.model.datetime;

import com.prinorel.quando.utils.SafeList;

import java.util.Collection;
import java.util.EnumMap;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * A class to represent the workdays of a business.
 */
public class Workhours {
    /**
     * At most one Workday per day, kept in enum declaration order. A day with no entry counts as
     * closed unless alwaysOpen is set.
     */
    private final EnumMap<DayOfSundayWeek, Workday> days = new EnumMap<>(DayOfSundayWeek.class);
    private boolean alwaysOpen;

    /**
     * Instantiates a workhours.
     */
    public Workhours() {

    }

    /**
     * Instantiates a workhours open everyday with the same schedule.
     * @param defaultRange The range of the schedule.
     */
    public Workhours(LocalTimeRange defaultRange) {
        for (DayOfSundayWeek day : DayOfSundayWeek.values()) {
            // An empty defaultRange makes the Workday constructor throw.
            setWorkday(new Workday(day, SafeList.asList(defaultRange)));
        }
    }

    /**
     * Instantiates a workhours with the data of the given instance.
     * @param other The instance.
     */
    public Workhours(Workhours other) {
        alwaysOpen = other.alwaysOpen;
        // Workday entries are shared with the other instance, not copied.
        this.days.putAll(other.days);
    }

    /**
     * Instantiates a workhours that is or not always open without any schedule data set.
     * @param alwaysOpen If this instance is always open.
     */
    public Workhours(boolean alwaysOpen) {
        this.alwaysOpen = alwaysOpen;
    }

    /**
     * Returns the list of workdays that this instance holds.
     * @return The workdays.
     */
    public Collection<Workday> getWorkdays() {
        // A live view: later calls to setWorkday or removeWorkday show through it.
        return days.values();
    }

    /**
     * Returns if this instance is always open.
     * @return If this instance is always open.
     */
    public boolean isAlwaysOpen() {
        return alwaysOpen;
    }

    /**
     * Returns if this instance doesn't have any schedule and is not as well always open.
     * @return If this instance doesn't have any schedule and is not as well always open.
     */
    public boolean isEmpty() {
        // An always-open instance with no days is not empty.
        return !alwaysOpen && days.isEmpty();
    }

    /**
     * Returns if this instance is open at the date and time given.
     * @param dateTime The date and time given.
     * @return If this instance is open at the date and time given.
     */
    public boolean isOpen(DateTime dateTime) {
        boolean result = true;

        // alwaysOpen overrides the schedule entirely. The per-day data is kept but ignored.
        if (!alwaysOpen) {
            final Workday workday = workday(dateTime.toLocalDate());
            result = workday != null && workday.contains(dateTime.toLocalTime());
        }

        return result;
    }

    /**
     * Returns if this instance is open at the date and time range given.
     * @param date The date.
     * @param times The time range.
     * @return If this instance is open at the date and time range given.
     */
    public boolean isOpen(LocalDate date, LocalTimeRange times) {
        boolean result = true;

        if (!alwaysOpen) {
            final Workday wd = workday(date);

            result = wd != null && wd.contains(times);
        }

        return result;
    }

    /**
     * Returns if this instance is open at the day of week given.
     * @param dayOfSundayWeek The day of week.
     * @return If this instance is open at the day of week given.
     */
    public boolean isOpenInDay(DayOfSundayWeek dayOfSundayWeek) {
        return alwaysOpen || workday(dayOfSundayWeek) != null;
    }

    /**
     * Returns if this instance is open at the given date.
     * @param localDate The given date.
     * @return If this instance is open at the given date.
     */
    public boolean isOpenInDay(LocalDate localDate) {
        return alwaysOpen || workday(localDate) != null;
    }

    /**
     * Returns if this instance is currently open.
     * @return If this instance is currently open.
     */
    public boolean isOpenNow() {
        return isOpen(DateTime.now());
    }

    /**
     * Returns the next opening date and time from the date and time given.
     * @param from Date and time given.
     * @return The next opening date and time from the date and time given. TimeUtils.ZERO if not found.
     */
    public DateTime nextOpening(DateTime from) {
        // When always open, from is returned unchanged.
        if (!alwaysOpen) {
            if (days.isEmpty()) {
                from = TimeUtils.ZERO;
            } else {
                boolean found = false;
                LocalDate date = from.toLocalDate();
                // The search covers eight dates, from the date of from through the same weekday a
                // week later. Example: from Monday 10:00, with only a Monday shift 09:00-17:00.
                // Today's start has passed, so the result is next Monday 09:00.
                final LocalDate end = from.toLocalDate().plusWeeks(1);

                // The same weekday one week later is included, in case today's shifts have already started
                while (!found && !date.isAfter(end)) {
                    final Workday workday = workday(date);

                    if (workday != null) {
                       for (LocalTimeRange shift : workday.getShifts()) {
                           DateTime startOfShift = TimeUtils.dateTime(date, shift.getStart());

                           // A shift must start strictly after from. A shift already in progress
                           // is not an opening.
                           if (startOfShift.isAfter(from)) {
                               found = true;
                               from = startOfShift;
                               break;
                           }
                       }
                    }

                    date = date.plusDays(1);
                }

                if (!found) {
                    from = TimeUtils.ZERO;
                }
            }
        }

        return from;
    }

    /**
     * Deletes the schedule of a day.
     * @param day The day.
     */
    public void removeWorkday(DayOfSundayWeek day) {
        days.remove(day);
    }

    /**
     * Sets if this instance is always open.
     * @param alwaysOpen If this instance is always open.
     */
    public void setAlwaysOpen(boolean alwaysOpen) {
        this.alwaysOpen = alwaysOpen;
    }

    /**
     * Sets the schedule of a day.
     * @param workday The schedule.
     */
    public void setWorkday(Workday workday) {
        // Replaces any workday already set for the same day.
        days.put(workday.getDay(), workday);
    }

    /**
     * Returns the schedule of a day.
     * @param dayOfSundayWeek The day of the schedule.
     * @return The schedule of that day.
     */
    public Workday workday(DayOfSundayWeek dayOfSundayWeek) {
        return days.get(dayOfSundayWeek);
    }

    /**
     * Returns the schedule of a day.
     * @param dayOfSundayWeek The day of the schedule expressed as an ISO day of week.
     * @return The schedule of that day.
     */
    public Workday workday(int dayOfSundayWeek) {
        return days.get(DayOfSundayWeek.fromIso(dayOfSundayWeek));
    }

    /**
     * Returns the schedule of a day.
     * @param localDate The date whose day of week is looked up.
     * @return The schedule of that day.
     */
    public Workday workday(LocalDate localDate) {
        return days.get(DayOfSundayWeek.fromDate(localDate));
    }
}
