/*
 * Base for calendar entries, ordered by their intervals through the shared IntervalComparator;
 * subclasses supply getInterval.
 */
package com.prinorel.quando.model.calendar;

import com.prinorel.quando.model.comparator.IntervalComparator;

import org.joda.time.Interval;

public abstract class CalendarItem implements Comparable<CalendarItem>
{
	@Override
	public int compareTo(CalendarItem o)
	{
		return IntervalComparator.INSTANCE.compare(getInterval(), o.getInterval());
	}

	public abstract Interval getInterval();
}
