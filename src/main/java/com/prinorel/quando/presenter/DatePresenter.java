/*
 * Turns dates and timestamps into display text: numeric day.month(.year) strings, today and
 * tomorrow words, weekday and month names, date ranges and relative "ago" text. Every word is
 * looked up by key in the strings object reached through Config, and the numeric formats use that
 * object's current language locale. The word helpers fall back to format or formatDayMonth, and
 * presentTimeStamp falls back to formatDayMonthWords, so a change to either formatter shows up in
 * all of them.
 */
package com.prinorel.quando.presenter;

import com.prinorel.quando.Config;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public class DatePresenter {
	private static final String todayKey = "GENERAL_DAYS_TODAY";
	private static final String tomorrowKey = "GENERAL_DAYS_TOMORROW";
	private static final String tomorrowKeyShort = "GENERAL_DAYS_TOMORROW_CARD";
	/**
	 * Prints day and month without zero padding and the year as two digits, e.g. 5 March 2024
	 * becomes 5.3.24; the 2050 pivot matters only when parsing, where two digits map into 2001 to
	 * 2100.
	 */
	protected static final DateTimeFormatter D_M_YY = new DateTimeFormatterBuilder()
			.appendDayOfMonth(1)
			.appendLiteral('.')
			.appendMonthOfYear(1)
			.appendLiteral('.')
			.appendTwoDigitYear(2050)           // pivot = 2050
			.toFormatter();
	
	/**
	 * Same layout as D_M_YY without the year, e.g. 5 March becomes 5.3.
	 */
	protected static final DateTimeFormatter D_M = new DateTimeFormatterBuilder()
			.appendDayOfMonth(1)
			.appendLiteral('.')
			.appendMonthOfYear(1)
			.toFormatter();

	public String format(LocalDate day)
	{
		return day.toString(D_M_YY.withLocale(Config.get().getDataHolder().getStrings().getLanguage().getLocale()));
	}
	public String formatDayInShortWords(LocalDate day)
	{
		// Compares against the device's current date: today gives the today string, the next day
		// gives the short card form of tomorrow, and any other date, past or further ahead, falls
		// back to format.
		return day.isEqual(LocalDate.now()) ? Config.get().getDataHolder().getStrings().get(todayKey) :
				(day.isEqual(LocalDate.now().plusDays(1)) ? Config.get().getDataHolder().getStrings().get(tomorrowKeyShort) : format(day));
	}
	public String formatDayInWords(LocalDate day)
	{
		// Same check as formatDayInShortWords, but uses the full tomorrow key.
		return day.isEqual(LocalDate.now()) ? Config.get().getDataHolder().getStrings().get(todayKey) :
				(day.isEqual(LocalDate.now().plusDays(1)) ? Config.get().getDataHolder().getStrings().get(tomorrowKey) : format(day));
	}
	public String formatDayMonth(LocalDate day)
	{
		return day.toString(D_M.withLocale(Config.get().getDataHolder().getStrings().getLanguage().getLocale()));
	}
	
	public String formatDayMonthWords(LocalDate day)
	{
		// Same today and tomorrow check, but other dates drop the year through formatDayMonth.
		return day.isEqual(LocalDate.now()) ? Config.get().getDataHolder().getStrings().get(todayKey) :
				(day.isEqual(LocalDate.now().plusDays(1)) ? Config.get().getDataHolder().getStrings().get(tomorrowKey) : formatDayMonth(day));
	}

	public String getLongStringForDate(LocalDate date) {
		// DayOfSundayWeek supplies the key for the date's weekday; the medium and short variants
		// differ only in which of its keys they read.
		return Config.get().getDataHolder().getStrings().get(DayOfSundayWeek.fromDate(date).getLongKey());
	}

	public String getMediumStringForDate(LocalDate date) {
		return Config.get().getDataHolder().getStrings().get(DayOfSundayWeek.fromDate(date).getMediumKey());
	}

	public String getShortMonth(LocalDate date)
	{
		String key;
		// December shares the default branch, so key is always assigned before the lookup.
		switch (date.getMonthOfYear())
		{
			case 1: key = "GENERAL_DAYS_JAN_SHORT"; break;
			case 2: key = "GENERAL_DAYS_FEB_SHORT"; break;
			case 3: key = "GENERAL_DAYS_MAR_SHORT"; break;
			case 4: key = "GENERAL_DAYS_APR_SHORT"; break;
			case 5: key = "GENERAL_DAYS_MAY_SHORT"; break;
			case 6: key = "GENERAL_DAYS_JUN_SHORT"; break;
			case 7: key = "GENERAL_DAYS_JUL_SHORT"; break;
			case 8: key = "GENERAL_DAYS_AUG_SHORT"; break;
			case 9: key = "GENERAL_DAYS_SEP_SHORT"; break;
			case 10: key = "GENERAL_DAYS_OCT_SHORT"; break;
			case 11: key = "GENERAL_DAYS_NOV_SHORT"; break;
			case 12:
			default: key = "GENERAL_DAYS_DEC_SHORT"; break;
		}

		return Config.get().getDataHolder().getStrings().get(key);
	}

	public String getShortStringForDate(LocalDate date) {
		return Config.get().getDataHolder().getStrings().get(DayOfSundayWeek.fromDate(date).getShortKey());
	}

	public String presentDateRange(LocalDate start, LocalDate end) {
		// Only the month numbers are compared: 3 to 7 March 2024 gives 3-7.3.24, while 28 February
		// to 3 March 2024 gives 28.2.24-3.3.24.
		return start.getMonthOfYear() == end.getMonthOfYear() ?
				start.getDayOfMonth() + "-" + format(end) : format(start) + "-" + format(end);
	}

	public String presentTimeStamp(DateTime dateTime) {
		String result;
		// Three bands measured back from now: under an hour shows whole minutes, under a day shows
		// rounded hours, and anything older shows day.month plus 24-hour time, e.g. 12.3, 9:05.
		if (dateTime.isAfter(DateTime.now().minusHours(1))) {
			//less than hour
			result = Config.get().getDataHolder().getStrings().getReplace("CHOME_MINUTES_AGO", "" + Minutes.minutesBetween(dateTime, DateTime.now()).getMinutes());
		}
		else if (dateTime.isAfter(DateTime.now().minusDays(1))) {
			//more than hour and less than day
			int minsInt = Minutes.minutesBetween(dateTime, DateTime.now()).getMinutes();
			// Rounds to the nearest hour: 89 minutes is 1.48 and shows 1, while 90 minutes is 1.5
			// and shows 2.
			double hours = minsInt / 60d;
			long roundedHour = Math.round(hours);
			result = Config.get().getDataHolder().getStrings().getReplace("CHOME_HOURS_AGO", "" + roundedHour);
		}
		else {
			//more than day
			result = formatDayMonthWords(dateTime.toLocalDate()) + ", " + dateTime.toString("H:mm");
		}
		return result;
	}
}
