/*
 * Walks calendar days one at a time from a start date to an inclusive end date. It can be built
 * from a half-open Joda interval or from explicit dates. The static helpers wrap it as an Iterable
 * or collect it into a list.
 */
package com.prinorel.quando.model.datetime;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.IteratorUtils;
import org.joda.time.Interval;
import org.joda.time.LocalDate;

public class DaysIterator implements Iterator<LocalDate> {

	public static Iterable<LocalDate> asIterable(Interval range) {
		// The Iterable wraps this single iterator, so it can be traversed only once.
		return IteratorUtils.asIterable(new DaysIterator(range));
	}

	public static List<LocalDate> asList(Interval range) {
		return IteratorUtils.toList(new DaysIterator(range));
	}

	/**
	 * The day next() will return; it moves forward one day after each call.
	 */
	private LocalDate next;
	private final LocalDate end;

	public DaysIterator(Interval range) {
		this.next = range.getStart().toLocalDate();
		// The 1 ms is subtracted because the interval end is exclusive, so Mon 00:00 to Wed 00:00
		// yields Monday and Tuesday only; an empty interval at midnight gives an end before the
		// start and no days.
		this.end = range.getEnd().minusMillis(1).toLocalDate();
	}

	/**
	 * Both dates are inclusive, and a start after the end yields nothing.
	 */
	public DaysIterator(LocalDate start, LocalDate end) {
		this.next = start;
		this.end = end;
	}

	@Override
	public boolean hasNext() {
		return !next.isAfter(end);
	}

	@Override
	public LocalDate next() {
		if (!hasNext()) {
			// Returns null rather than throwing once the end has been passed.
			return null;
		}
		LocalDate d = next;
		next = next.plusDays(1);
		return d;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("remove");
	}
}
