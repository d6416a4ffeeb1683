package com.prinorel.quando.presenter;

import org.joda.time.Interval;

/**
 * Shows an interval as its day in words and its 24-hour start and end times.
 */
public class IntervalPresenter {

	/**
	 * The day comes from the start only, e.g. "Today, 09:00-10:30" with ", " as separator.
	 */
	public String present(Interval interval, String separator)
	{
		return new DatePresenter().formatDayInWords(interval.getStart().toLocalDate()) + separator + presentTimes(interval);
	}

	/**
	 * Start and end as "HH:mm-HH:mm", e.g. "09:00-10:30".
	 */
	public String presentTimes(Interval interval)
	{
		return interval.getStart().toString("HH:mm") + "-" + interval.getEnd().toString("HH:mm");
	}
}
