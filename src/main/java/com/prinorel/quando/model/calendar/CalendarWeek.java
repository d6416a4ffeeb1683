/*
 * Builds a seven-day view starting from a given date, each day a CalendarDay tied to the business.
 * For right-to-left layouts the array is filled in reverse, so days[0] holds the last date.
 * Loading state is set on all days together and read back from days[0] alone.
 */
package com.prinorel.quando.model.calendar;

import com.prinorel.quando.model.business.Business;

import org.joda.time.LocalDate;

public class CalendarWeek {

  public static CalendarWeek create(boolean isRightToLeft, LocalDate startOfWeek, Business business) {
    CalendarWeek week = new CalendarWeek();
    for (int i = 0; i < 7; i++) {
      int dayOfWeek = isRightToLeft ? 6 - i : i;
      week.days[dayOfWeek] = new CalendarDay(startOfWeek.plusDays(i), business);
    }
    week.setLoading(true);
    return week;
  }

  public CalendarDay[] days = new CalendarDay[7];

  private CalendarWeek() {}

  public CalendarDay dayOf(LocalDate date) {
    for (CalendarDay day : this.days) {
      if (day.getDate().equals(date)) {
        return day;
      }
    }
    return null;
  }

  public boolean isLoading() {
    return this.days[0].isLoading();
  }

  public void setLoading(boolean isLoading) {
    for (CalendarDay day : this.days) {
      day.setLoading(isLoading);
    }
  }
}
