/*
 * One month keyed by its first day, with optional stats; unset stats read as BusinessStats.EMPTY,
 * and isEmpty treats null and that instance alike.
 */
package com.prinorel.quando.model.calendar;

import com.prinorel.quando.model.business.BusinessStats;

import org.joda.time.LocalDate;

public class CalendarMonth
{
	private final LocalDate date;
	private BusinessStats stats;

	public CalendarMonth(LocalDate date)
	{
		// Moving to day 1 lets CalendarHalfYear.monthOf find the month by equality.
		this.date = date.withDayOfMonth(1);
	}

	public LocalDate getDate()
	{
		return date;
	}

	public BusinessStats getStats()
	{
		return stats == null ? BusinessStats.EMPTY : stats;
	}

	public boolean isEmpty()
	{
		return stats == null || stats == BusinessStats.EMPTY;
	}

	public void setStats(BusinessStats stats)
	{
		this.stats = stats;
	}
}
