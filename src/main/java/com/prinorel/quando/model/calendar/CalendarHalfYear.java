/*
 * Six consecutive months from firstMonth, created in a loading state, with the array order
 * reversed for right-to-left layouts.
 */
package com.prinorel.quando.model.calendar;

import org.joda.time.LocalDate;

public class CalendarHalfYear
{
	public static CalendarHalfYear create(boolean isRightToLeft, LocalDate firstMonth)
	{
		CalendarHalfYear halfYear = new CalendarHalfYear();
		for (int i = 0; i < 6; ++i)
		{
			// Right-to-left places the first month at index 5, so months[0] is then the last.
			int monthIndex = (isRightToLeft ? 5 - i : i);
			halfYear.months[monthIndex] = new CalendarMonth(firstMonth.plusMonths(i));
		}
		halfYear.setLoading(true);
		return halfYear;
	}

	public final CalendarMonth[] months = new CalendarMonth[6];
	private boolean loading = true;

	private CalendarHalfYear()
	{}

	public boolean isLoading()
	{
		return loading;
	}

	public CalendarMonth monthOf(LocalDate date)
	{
		for (CalendarMonth month : months)
			if (month.getDate().equals(date))
				return month;
		// Months are keyed by their first day, so only a first-of-month date finds a match; any
		// other date yields null.
		return null;
	}

	public void setLoading(boolean loading)
	{
		this.loading = loading;
	}
}
