/*
 * Orders Joda intervals chronologically and is the base ordering for the appointment, promotion
 * and interval-merging code.
 */
package com.prinorel.quando.model.comparator;

import java.util.Comparator;

import org.joda.time.Interval;

public class IntervalComparator implements Comparator<Interval> {

	/**
	 * Shared stateless instance, since the constructor is private.
	 */
	public static final IntervalComparator INSTANCE = new IntervalComparator();

	private IntervalComparator() {
	}

	@Override
	public int compare(Interval o1, Interval o2) {
		// Millisecond comparison ignores time zones, so intervals are compared as absolute
		// instants.
		int start = Long.compare(o1.getStartMillis(), o2.getStartMillis());
		if (start == 0) {
			// Equal starts fall back to end, e.g. 9:00-10:00 sorts before 9:00-11:00.
			start = Long.compare(o1.getEndMillis(), o2.getEndMillis());
		}
		return start;
	}
}
