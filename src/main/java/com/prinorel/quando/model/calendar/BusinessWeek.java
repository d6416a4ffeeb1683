/*
 * Holds a week's start date and its rows; rows is assigned from outside and must be set before
 * iterating, since iterator delegates to it.
 */
package com.prinorel.quando.model.calendar;

import java.util.Iterator;
import java.util.List;

import org.joda.time.LocalDate;

public class BusinessWeek implements Iterable<BusinessWeekRow>
{
	public List<BusinessWeekRow> rows;
	public final LocalDate start;

	public BusinessWeek(LocalDate start)
	{
		this.start = start;
	}

	@Override
	public Iterator<BusinessWeekRow> iterator()
	{
		return rows.iterator();
	}
}
