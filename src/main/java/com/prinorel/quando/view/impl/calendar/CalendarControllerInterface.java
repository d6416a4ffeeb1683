/*
 * Callbacks the calendar views use to report month navigation, date selection and day-in-week
 * taps, and to ask whether a day is active.
 */
package com.prinorel.quando.view.impl.calendar;

import com.prinorel.quando.model.calendar.CalendarDay;

import org.joda.time.LocalDate;

public interface CalendarControllerInterface {

    void moveMonthBack(LocalDate date);
    void moveMonthForward(LocalDate date);
    void selectDate(LocalDate date);
    void clickDayInWeek(int week, int day);
    boolean isDayActive(CalendarDay day);

}
