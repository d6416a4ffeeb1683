/*
 * An immutable time-of-day range inside one day, such as a business-hours slot. It is parsed from
 * "HH:mm-HH:mm" text and printed back in the same form. Ranges are half-open, so a range includes
 * its start but not its end. Equal start and end make a range empty, and empty ranges never
 * contain or overlap anything. toInterval places the range on a given date through
 * TimeUtils.dateTime.
 */
package com.prinorel.quando.model.datetime;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.ISODateTimeFormat;

/** Time interval within a 24h day, immutable. */
public class LocalTimeRange implements Comparable<LocalTimeRange> {
	/**
	 * Shared empty range from midnight to midnight, whose overrides return fixed answers without
	 * comparing times.
	 */
	public static final LocalTimeRange EMPTY = new LocalTimeRange(LocalTime.MIDNIGHT, LocalTime.MIDNIGHT) {
		@Override
		public boolean contains(LocalTime time) {
			return false;
		}

		@Override
		public boolean contains(LocalTimeRange other) {
			return false;
		}

		@Override
		public boolean isEmpty() {
			return true;
		}

		@Override
		public boolean overlaps(LocalTimeRange other) {
			return false;
		}
	};

	/**
	 * For example, "09:00-17:30" gives 09:00 to 17:30; blank text, or text without exactly two
	 * non-empty parts around '-', gives EMPTY.
	 */
	public static LocalTimeRange parse(String HHmm_HHmm) {
		if (StringUtils.isBlank(HHmm_HHmm)) {
			return EMPTY;
		}
		String[] split = StringUtils.split(HHmm_HHmm, '-');
		if (split.length != 2) {
			return EMPTY;
		}
		// LocalTime.parse throws on malformed times, so only the blank and part-count cases fall
		// back to EMPTY.
		LocalTime start = LocalTime.parse(split[0]);
		LocalTime end = LocalTime.parse(split[1]);
		return new LocalTimeRange(start, end);
	}

	private final LocalTime start;
	private final LocalTime end;

	/** Equal start and end make an empty range; an end before the start is clamped to 23:59. */
	public LocalTimeRange(Interval interval) {
		// Times are taken in the interval's own zone, so an interval from 22:00 to the next
		// midnight gives end 00:00, which is before the start and is clamped to 23:59.
		this(interval.getStart().toLocalTime(), interval.getEnd().toLocalTime());
	}

	/** Equal start and end make an empty range; an end before the start is clamped to 23:59. */
	public LocalTimeRange(LocalTime start, LocalTime end) {
		this.start = start;
		if (end.isBefore(start)) {
			this.end = LocalTime.MIDNIGHT.minusMinutes(1);
		} else {
			this.end = end;
		}
	}

	public LocalTimeRange(LocalTimeRange other) {
		this(other.start, other.end);
	}

	@Override
	public int compareTo(LocalTimeRange o) {
		int i;
		if (o == null) {
			// A null argument yields -1.
			i = -1;
		} else {
			// Orders by start, then by end.
			i = start.compareTo(o.start);
			if (i == 0) {
				i = end.compareTo(o.end);
			}
		}
		return i;
	}

	/** Empty never contains anything */
	public boolean contains(LocalTime time) {
		// Half-open check: start <= time < end, so 09:00-17:00 contains 09:00 but not 17:00.
		return !isEmpty() && !start.isAfter(time) && end.isAfter(time);
	}

	/** Empty never contains anything including empty */
	public boolean contains(LocalTimeRange other) {
		// The other range's end may equal this end, so 09:00-17:00 contains 12:00-17:00.
		return !isEmpty() && !other.isEmpty() && !start.isAfter(other.start) && other.start.isBefore(end)
				&& !other.end.isAfter(end);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof LocalTimeRange)) {
			return false;
		}
		LocalTimeRange other = (LocalTimeRange) obj;
		// Uses the same two fields as hashCode, so equal ranges hash alike; any
		// midnight-to-midnight range equals EMPTY.
		if (!end.equals(other.end)) {
			return false;
		}
		if (!start.equals(other.start)) {
			return false;
		}
		return true;
	}

	public LocalTime getEnd() {
		return end;
	}

	public LocalTime getStart() {
		return start;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + end.hashCode();
		result = prime * result + start.hashCode();
		return result;
	}

	public boolean isEmpty() {
		return start.equals(end);
	}

	/** Empty never overlaps any interval including other empty */
	public boolean overlaps(LocalTimeRange other) {
		// Strict comparisons, so touching ranges such as 09:00-10:00 and 10:00-11:00 do not
		// overlap.
		return !isEmpty() && !other.isEmpty() && start.isBefore(other.end) && other.start.isBefore(end);
	}

	public Interval toInterval(DateTime date) {
		return toInterval(date.toLocalDate());
	}

	public Interval toInterval(LocalDate date) {
		// Both ends are placed on the same date, so a range clamped to 23:59 ends at 23:59 rather
		// than the next midnight.
		return new Interval(TimeUtils.dateTime(date, start), TimeUtils.dateTime(date, end));
	}

	@Override
	public String toString() {
		// Only ranges equal to EMPTY print as ""; other empty ranges such as 10:00-10:00 print
		// with their times.
		return equals(EMPTY) ? "" : start.toString(ISODateTimeFormat.hourMinute()) + "-" + end.toString(ISODateTimeFormat.hourMinute());
	}
}
