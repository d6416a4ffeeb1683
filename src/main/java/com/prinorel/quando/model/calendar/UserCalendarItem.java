/*
 * Calendar item with an interval, a list of events and a promotion flag; the list is kept as
 * passed in, so changes made through it, as RecurringItem makes, show in this item.
 */
package com.prinorel.quando.model.calendar;

import com.prinorel.quando.model.CalendarEvent;

import java.util.List;

import org.joda.time.Interval;

public class UserCalendarItem extends CalendarItem {

  public final List<CalendarEvent> events;
  public final boolean isPromotion;

  public UserCalendarItem(Interval interval, List<CalendarEvent> events, boolean isPromotion) {
    this.interval = interval;
    this.events = events;
    this.isPromotion = isPromotion;
  }

  @Override
  public Interval getInterval() {
    return interval;
  }

  private final Interval interval;

}
