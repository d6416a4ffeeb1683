/*
 * Builds a personal interval for a business from start and end dates and times that are set one by
 * one. Each setter ignores null and keeps the earlier value, which comes from the starting
 * interval. build clamps both dates to the allowed appointment creation range. It then makes
 * either a whole-day interval or one whose times are rounded up to the business calendar step. The
 * clamped dates are written back into the builder, so a later build starts from them.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.calendar.CalendarStructure;
import com.prinorel.quando.model.datetime.TimeUtils;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class ManualPersonalIntervalBuilder {
  private final Business business;
  private boolean allDay = false;
  private LocalDate startDate;
  private LocalDate endDate;
  private LocalTime endTime;
  private LocalTime startTime;

  public ManualPersonalIntervalBuilder(final Business business, final Interval interval) {
    this.business = business;

    startDate = interval.getStart().toLocalDate();
    startTime = interval.getStart().toLocalTime();
    endDate = interval.getEnd().toLocalDate();
    endTime = interval.getEnd().toLocalTime();
  }

  public ManualPersonalIntervalBuilder(final Business business) {
    // Starts from now and runs for one standard hour.
    this(business, new Interval(DateTime.now(), Duration.standardHours(1)));
  }

  public ManualPersonalIntervalBuilder allDay(final boolean allDay) {
    this.allDay = allDay;
    return this;
  }

  public Interval build() {
    // keep the dates inside the allowed appointment creation range:
    final Interval bounds = CalendarStructure.getAllowedAppointmentCreationRange();
    // Both dates are clamped before either build path, so the all-day and rounded results both
    // stay within these bounds.
    startDate = TimeUtils.bounded(startDate, bounds);
    endDate = TimeUtils.bounded(endDate, bounds);
    // All-day mode uses only the dates; the start and end times are ignored.
    return allDay ? buildAllDay() : buildRounded();
  }

  public ManualPersonalIntervalBuilder endDate(final LocalDate endDate) {
    if (endDate != null) {
      this.endDate = endDate;
    }
    return this;
  }

  public ManualPersonalIntervalBuilder endTime(final LocalTime endTime) {
    if (endTime != null) {
      this.endTime = endTime;
    }
    return this;
  }

  public ManualPersonalIntervalBuilder startDate(final LocalDate startDate) {
    if (startDate != null) {
      this.startDate = startDate;
    }
    return this;
  }

  public ManualPersonalIntervalBuilder startTime(final LocalTime startTime) {
    if (startTime != null) {
      this.startTime = startTime;
    }
    return this;
  }

  /**
   * An end date before the start date is replaced by the start date, giving a single whole day.
   */
  private Interval buildAllDay() {
    if (endDate.isBefore(startDate)) {
      endDate = startDate;
    }

    final LocalDate date = endDate;
    // Runs from the start of startDate to the end of endDate's whole-day interval, which is the
    // start of the next day. Dates D to D+2 therefore cover three full days.
    return new Interval(startDate.toDateTimeAtStartOfDay(), date.toInterval().getEnd());
  }

  private Interval buildRounded() {
    final DateTime start = TimeUtils.dateTime(startDate, startTime);
    final DateTime end = TimeUtils.dateTime(endDate, endTime);

    // round Start/End
    final DateTime roundedStart = TimeUtils.roundUp(start, business.getCalendarStepInMinutes());
    // Both ends round up by the same step, so the length stays a multiple of the step whenever the
    // inputs already were.
    DateTime roundedEnd = TimeUtils.roundUp(end, business.getCalendarStepInMinutes());

    // make sure the end date/time are after the start date/time:
    if (!roundedEnd.isAfter(roundedStart)) {
      roundedEnd = roundedStart.plusHours(1);
    }

    return new Interval(roundedStart, roundedEnd);
  }
}
