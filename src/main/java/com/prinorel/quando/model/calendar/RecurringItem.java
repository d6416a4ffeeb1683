/*
 * Recurring user-calendar entry carrying a slot id, an existing appointment id and its interval as
 * seen by both the user and the business. It hands an empty SafeList to the parent as its event
 * list. setCalendarEvents refills that same list in place, because the field is final.
 */
package com.prinorel.quando.model.calendar;

import com.prinorel.quando.model.CalendarEvent;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.joda.time.Interval;

/** Recurring item in user calendar. */
public class RecurringItem extends UserCalendarItem {

  public final long slotId;
  public final long existingAptId;
  public final Interval interval;
  public final Interval intervalForBusiness;

  public RecurringItem(long slotId, long existingAptId, Interval intervalForUser, Interval intervalForBusiness) {
    super(intervalForUser, new SafeList<CalendarEvent>(), false);
    this.slotId = slotId;
    this.existingAptId = existingAptId;
    this.interval = intervalForUser;
    this.intervalForBusiness = intervalForBusiness;
  }

  public void setCalendarEvents(List<CalendarEvent> events) {
    this.events.clear();
    this.events.addAll(events);
  }

}
