/*
 * Maps calendar dates to page indices, and page indices back to dates, over a range made of whole
 * weeks or whole half-years. Static factories read locale and business data from Config to pick
 * the direction, the start and the end. The constructor rejects ranges that don't line up with
 * week or half-year bounds. Date-to-index methods measure from startDate, or from endDate when
 * right-to-left, and return -1 (or {-1, -1}) outside the range. Index-to-date methods send bad
 * indices to the nearest edge instead of failing.
 */
package com.prinorel.quando.model.calendar;

import com.prinorel.quando.Config;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.model.datetime.TimeUtils;

import org.joda.time.Days;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.Months;

/** Immutable structure for user or business calendar.
 *  Provides methods for page to date and date to page conversions.
 *  Caution: For RTL calendars, pages go descending from most recent date. */
public class CalendarStructure {

  /**
   * Weekly pages from the start of the week holding the business creation date through the end of
   * the week one year from today.
   */
  public static CalendarStructure createForBusiness() {
    return new CalendarStructure(
        Config.get().getLocaleManager().getLocale(false).uiLanguage.isRtl(),
        TimeUtils.startOfWeek(Config.get().getBusinessManager().getBusinessUser().getBusiness().getCreatedDate(), Config.get().getLocaleManager().getLocale(false).country.startOfWeek),
        TimeUtils.endOfWeek(LocalDate.now().plusYears(1), Config.get().getLocaleManager().getLocale(false).country.startOfWeek), false, false);
  }

  /**
   * Same start as createForBusiness, but ends with the week that contains today rather than a year
   * ahead.
   */
  public static CalendarStructure createForBusinessStatsDaily() {
    return new CalendarStructure(
        Config.get().getLocaleManager().getLocale(false).uiLanguage.isRtl(),
        TimeUtils.startOfWeek(Config.get().getBusinessManager().getBusinessUser().getBusiness().getCreatedDate(), Config.get().getLocaleManager().getLocale(false).country.startOfWeek),
        TimeUtils.endOfWeek(LocalDate.now(), Config.get().getLocaleManager().getLocale(false).country.startOfWeek), false, false);
  }

  /**
   * Monthly pages: start is January 1 or July 1 of the creation half-year, end is June 1 or
   * December 1 of today's half-year, so both pass the constructor's half-year check.
   */
  public static CalendarStructure createForBusinessStatsMonthly() {
    LocalDate start = getStartOfHalfYear(Config.get().getBusinessManager().getBusinessUser().getBusiness().getCreatedDate());
    LocalDate end = getEndOfHalfYear(LocalDate.now());
    return new CalendarStructure(
        Config.get().getLocaleManager().getLocale(false).uiLanguage.isRtl(),
        start,
        end, true, false);
  }

  /**
   * A non-positive calendarWeeksForward falls back to one year ahead; isUserSide is passed as true
   * so the constructor checks weeks against this same user locale.
   */
  public static CalendarStructure createForUser(int calendarWeeksForward) {
    LocalDate start = TimeUtils.startOfCurrentWeek(Config.get().getLocaleManager().getLocale(true).country.startOfWeek);
    LocalDate end = TimeUtils.endOfWeek(calendarWeeksForward > 0 ? start.plusWeeks(calendarWeeksForward) : start.plusYears(1),
        Config.get().getLocaleManager().getLocale(true).country.startOfWeek);
    return new CalendarStructure(
        Config.get().getLocaleManager().getLocale(true).uiLanguage.isRtl(),
        start, end,
        false, true);
  }

  /**
   * Joda Interval ends are exclusive, so the range runs from today up to, but not including, the
   * same date next year.
   */
  public static Interval getAllowedAppointmentCreationRange() {
    return new Interval(LocalDate.now().toDateTimeAtStartOfDay(),
        LocalDate.now().plusYears(1).toDateTimeAtStartOfDay());
  }

  private final boolean isRightToLeft;
  private final LocalDate startDate;
  private final LocalDate endDate;

  /**
   * Throws IllegalArgumentException unless startDate is a week start and endDate a week end, or,
   * with useMonthlyPages, both match getStartOfHalfYear and getEndOfHalfYear.
   */
  CalendarStructure(boolean isRightToLeft, LocalDate startDate, LocalDate endDate, boolean useMonthlyPages, boolean isUserSide) {
    this.isRightToLeft = isRightToLeft;
    this.startDate = startDate;
    this.endDate = endDate;

    if (!useMonthlyPages) {
      // isUserSide picks the user or the business locale, whose start of week must match the one
      // the factory used to align the dates.
      DayOfSundayWeek startOfWeek = Config.get().getLocaleManager().getLocale(isUserSide).country.startOfWeek;
      if (!TimeUtils.startOfWeek(startDate, startOfWeek).equals(startDate) ||
          !TimeUtils.endOfWeek(endDate, startOfWeek).equals(endDate)) {
        throw new IllegalArgumentException("Not whole weeks: " + startDate + " - " + endDate);
      }
    } else {
      if (!getStartOfHalfYear(startDate).equals(startDate) ||
          !getEndOfHalfYear(endDate).equals(endDate)) {
        throw new IllegalArgumentException("Not whole halfyears: " + startDate + " - " + endDate);
      }
    }
  }

  public LocalDate bounded(LocalDate date) {
    return TimeUtils.bounded(date, startDate, endDate);
  }

  /**
   * Right-to-left counts back from endDate, so index 0 is the latest date; a 14-day range has
   * valid indices 0 to 13.
   */
  public LocalDate dateForDayIndex(int dayIndex) {
    return !isValidDayIndex(dayIndex) ? dateForBadIndex(dayIndex) :
        isRightToLeft ? endDate.minusDays(dayIndex) : startDate.plusDays(dayIndex);
  }

  public LocalDate dateForHalfYearIndex(int halfYearIndex) {
    return !isValidHalfYearIndex(halfYearIndex) ? dateForBadIndex(halfYearIndex) :
        isRightToLeft ? endDate.minusMonths(halfYearIndex * 6) : startDate.plusMonths(halfYearIndex * 6);
  }

  /**
   * When either index is out of range, the fallback edge is chosen by halfYear alone.
   */
  public LocalDate dateForIndicesOfHalfYearAndMonthInHalfYear(int halfYear, int monthInHalfYear) {
    if (!isValidHalfYearIndex(halfYear) || !isValidMonthInHalfYearIndex(monthInHalfYear)) {
      return dateForBadIndex(halfYear);
    }
    return isRightToLeft ? endDate.minusMonths(halfYear * 6).minusMonths(monthInHalfYear) :
        startDate.plusMonths(halfYear * 6).plusMonths(monthInHalfYear);
  }

  public LocalDate dateForIndicesOfWeekAndDayInWeek(int week, int dayInWeek) {
    if (!isValidWeekIndex(week) || !isValidDayInWeekIndex(dayInWeek)) {
      return dateForBadIndex(week);
    }
    return isRightToLeft ? endDate.minusWeeks(week).minusDays(dayInWeek) :
        startDate.plusWeeks(week).plusDays(dayInWeek);
  }

  public LocalDate dateForMonthIndex(int monthIndex) {
    return !isValidMonthIndex(monthIndex) ? dateForBadIndex(monthIndex) :
        isRightToLeft ? endDate.minusMonths(monthIndex) : startDate.plusMonths(monthIndex);
  }

  public LocalDate dateForWeekIndex(int weekIndex) {
    return !isValidWeekIndex(weekIndex) ? dateForBadIndex(weekIndex) :
        isRightToLeft ? endDate.minusDays(weekIndex * 7) : startDate.plusDays(weekIndex * 7);
  }

  /**
   * The count includes both ends: two whole weeks give daysBetween 13, plus 1 makes 14.
   */
  public int dayCount() {
    return Days.daysBetween(startDate, endDate).getDays() + 1;
  }

  public LocalDate getEndDate() {
    return endDate;
  }

  public LocalDate getStartDate() {
    return startDate;
  }

  /**
   * A monthly range from January 1 to December 1 gives monthCount 12, so 2 half-years.
   */
  public int halfYearCount() {
    return monthCount() / 6;
  }

  public int indexOfDay(LocalDate date) {
    return !isValid(date) ? -1 :
        daysDistanceFromStartOfCalendar(date);
  }

  public int indexOfHalfYear(LocalDate date) {
    return !isValid(date) ? -1 :
        monthDistanceFromStartOfCalendar(date) / 6;
  }

  public int indexOfMonth(LocalDate date) {
    return !isValid(date) ? -1 :
        monthDistanceFromStartOfCalendar(date);
  }

  public int indexOfWeek(LocalDate date) {
    return !isValid(date) ? -1 :
        daysDistanceFromStartOfCalendar(date) / 7;
  }

  public int[] indicesOfHalfYearAndMonthInHalfYear(LocalDate date) {
    final int page = indexOfHalfYear(date);
    return page == -1 ? INVALID :
        new int[]{page, monthDistanceFromStartOfCalendar(date) % 6};
  }

  /**
   * The second element counts days from the same edge as the week index; a date 9 days from that
   * edge yields {1, 2}.
   */
  public int[] indicesOfWeekAndDayInWeek(LocalDate date) {
    final int page = indexOfWeek(date);
    return page == -1 ? INVALID :
        new int[]{page, daysDistanceFromStartOfCalendar(date) % 7};
  }

  public boolean isRightToLeft() {
    return isRightToLeft;
  }

  /**
   * Both ends are inclusive.
   */
  public boolean isValid(LocalDate date) {
    return date.equals(startDate) || date.equals(endDate) ||
        (startDate.isBefore(date) && endDate.isAfter(date));
  }

  public boolean isValidDayIndex(int dayIndex) {
    return dayIndex >= 0 && dayIndex < dayCount();
  }

  public boolean isValidDayInWeekIndex(int dayInWeekIndex) {
    return dayInWeekIndex >= 0 && dayInWeekIndex < 7;
  }

  public boolean isValidHalfYearIndex(int halfYearIndex) {
    return halfYearIndex >= 0 && halfYearIndex < halfYearCount();
  }

  public boolean isValidMonthIndex(int monthIndex) {
    return monthIndex >= 0 && monthIndex < monthCount();
  }

  public boolean isValidMonthInHalfYearIndex(int monthInHalfYearIndex) {
    return monthInHalfYearIndex >= 0 && monthInHalfYearIndex < 6;
  }

  public boolean isValidWeekIndex(int weekIndex) {
    return weekIndex >= 0 && weekIndex < weekCount();
  }

  public int monthCount() {
    return Months.monthsBetween(startDate, endDate).getMonths() + 1;
  }

  public int weekCount() {
    return dayCount() / 7;
  }

  /**
   * Shared result for out-of-range dates; every such call returns this same array instance.
   */
  private static final int[] INVALID = new int[]{-1, -1};

  /**
   * Used as the monthly range end, so endDate is the first of a month and monthCount counts that
   * month once.
   */
  public static LocalDate getEndOfHalfYear(LocalDate date) {
    // first day of June or December
    return date.withDayOfMonth(1).withMonthOfYear(date.getMonthOfYear() < 7 ? 6 : 12);
  }

  public static LocalDate getStartOfHalfYear(LocalDate date) {
    // start of January or July
    return date.withDayOfMonth(1).withMonthOfYear(date.getMonthOfYear() >= 7 ? 7 : 1);
  }

  /**
   * Negative indices give the first page's date and too-large ones the last page's; right-to-left,
   * -1 gives endDate.
   */
  private LocalDate dateForBadIndex(int index) {
    return index < 0 ? (isRightToLeft ? endDate : startDate) :
        (isRightToLeft ? startDate : endDate);
  }

  /**
   * The absolute value makes the right-to-left distance, measured back from endDate, positive.
   */
  private int daysDistanceFromStartOfCalendar(LocalDate date) {
    return Math.abs(Days.daysBetween(isRightToLeft ? endDate : startDate, date).getDays());
  }

  /**
   * Moving date to the first of its month keeps the day within a month from changing the count.
   */
  private int monthDistanceFromStartOfCalendar(LocalDate date) {
    return Math.abs(Months.monthsBetween(isRightToLeft ? endDate : startDate, date.withDayOfMonth(1)).getMonths());
  }

}
