/*
 * Static date and time helpers built on Joda-Time: clamping, min and max, splitting and merging
 * intervals, trimming intervals against a boundary, rounding times up to fixed-minute windows, and
 * finding week bounds for a chosen first weekday. Week calculations go through startOfWeek, which
 * uses DayOfSundayWeek's ISO day numbers. Every helper that depends on a time zone uses the JVM
 * default zone.
 */
package com.prinorel.quando.model.datetime;

import com.prinorel.quando.model.comparator.IntervalComparator;
import com.prinorel.quando.utils.SafeList;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.ReadableInstant;

public class TimeUtils {

	/**
	 * The epoch instant, in the default time zone
	 */
	public static final LocalDate ZERODATE = new LocalDate(0L);
	/**
	 * The epoch instant as a DateTime in the default zone.
	 */
	public static final DateTime ZERO = new DateTime(0L);

	public static LocalDate bounded(LocalDate val, Interval bounds) {
		// The bounds' end date is included, even when the interval ends exactly at midnight.
		return bounded(val, bounds.getStart().toLocalDate(), bounds.getEnd().toLocalDate());
	}

	public static LocalDate bounded(LocalDate val, LocalDate min, LocalDate max) {
		// Clamps down first and then up, so if min is after max the result is min; e.g. val 10,
		// min 5, max 8 gives 8.
		LocalDate result = min(val, max);
		result = max(result, min);
		return result;
	}

	public static List<Interval> breakToDays(Interval interval) {
		List<Interval> list = new SafeList<Interval>();
		LocalDate day = interval.getStart().toLocalDate();
		LocalDate end = interval.getEnd().toLocalDate();
		while (!day.isAfter(end)) {
			// Each piece is the interval's overlap with one calendar day in the default zone, so
			// 22:00 Mon to 02:00 Wed gives 22:00-24:00 Mon, all of Tue, and 00:00-02:00 Wed.
			list.add(interval.overlap(day.toInterval()));
			day = day.plusDays(1);
		}
		return list;
	}

	/**
	 * If the local time doesn't exist on that date in the default zone,
	 * falls back to the zone's first transition on that day.
	 */
	public static DateTime dateTime(LocalDate localDate, LocalTime localTime) {
		DateTime time;
		try {
			time = localDate.toDateTime(localTime);
		} catch (Exception e) {
			// nextTransition only returns transitions after the given instant, so subtracting 1 ms
			// also catches one that falls exactly at the start of the day.
			time = new DateTime(DateTimeZone.getDefault().nextTransition(
					localDate.toDateTimeAtStartOfDay().getMillis() - 1L));
		}
		return time;
	}

	public static long durationBetween(long start, long end) {
		return end - start;
	}

	public static Duration durationBetween(ReadableInstant start, ReadableInstant end) {
		return new Duration(start, end);
	}

	public static LocalDate endOfWeek(LocalDate date, DayOfSundayWeek startOfWeek) {
		// The end of the week is the start of the week plus 6 days.
		return startOfWeek(date, startOfWeek).plusDays(6);
	}

	/**
	 * Sorts the caller's list in place, then merges overlapping or touching intervals, e.g. 9-10,
	 * 10-11, 12-13 gives 9-11 and 12-13; null or empty input gives an empty list.
	 */
	public static List<Interval> flattenIntervals(List<Interval> input) {
		List<Interval> result = new SafeList<>();
		if (!CollectionUtils.isEmpty(input)) {
			Collections.sort(input, IntervalComparator.INSTANCE);
			result.add(input.get(0));
			for (int i = 1; i < input.size(); i++) {
				int lastIndex = result.size() - 1;
				Interval current = input.get(i);
				Interval top = result.get(lastIndex);
				// Abutting intervals are merged too, so back-to-back slots become one interval.
				if (!current.overlaps(top) && !current.abuts(top)) {
					result.add(current);
				} else {
					// Because the input is sorted by start, the top interval's start is the
					// smaller one; max of the ends handles intervals nested inside top.
					result.set(lastIndex, new Interval(Math.min(current.getStartMillis(), top.getStartMillis()),
							Math.max(current.getEndMillis(), top.getEndMillis())));
				}
			}
		}
		return result;
	}

	/**
	 * Returns the part of the interval from start onward: the whole interval if start is earlier,
	 * a trimmed one if start falls inside, and a zero-length interval at the end otherwise.
	 */
	public static Interval intervalAfterStart(Interval interval, DateTime start) {
		if (start.isBefore(interval.getStart())) {
			return interval;
		} else {
			// Joda contains is half-open, so start equal to the end goes to the zero-length
			// branch.
			if (interval.contains(start)) {
				return interval.withStart(start);
			} else {
				return new Interval(interval.getEnd(), Duration.ZERO);
			}
		}
	}

	/**
	 * Returns the part of the interval before end; an end earlier than the interval gives a
	 * zero-length interval at end, and an end exactly at the interval's end keeps the whole
	 * interval.
	 */
	public static Interval intervalBeforeEnd(Interval interval, DateTime end) {
		if (end.isAfter(interval.getEnd())) {
			return interval;
		} else {
			if (end.isBefore(interval.getStart())) {
				return new Interval(end, Duration.ZERO);
			} else {
				return interval.withEnd(end);
			}
		}
	}

	/**
	 * If passed date, ignoring its year, falls within this week
	 */
	public static boolean isThisWeek(LocalDate target, DayOfSundayWeek startOfWeek) {
		if (target == null) return false;
		LocalDate now = LocalDate.now();

		LocalDate startNow = TimeUtils.startOfWeek(now, startOfWeek);
		LocalDate endNow = TimeUtils.endOfWeek(now, startOfWeek);

		// Both years are tried because a week can span New Year, e.g. Dec 29 to Jan 4: Jan 2 fails
		// with the December year but matches with the January year.
		LocalDate adjusted1 = target.withYear(startNow.getYear());
		LocalDate adjusted2 = target.withYear(endNow.getYear());

		return (!adjusted1.isBefore(startNow) && !adjusted1.isAfter(endNow) ||
				!adjusted2.isBefore(startNow) && !adjusted2.isAfter(endNow));
	}

	public static DateTime max(DateTime dt1, DateTime dt2) {
		// On a tie the first argument is returned.
		return dt2.getMillis() > dt1.getMillis() ? dt2 : dt1;
	}

	public static Duration max(Duration d1, Duration d2) {
		return d2.getMillis() > d1.getMillis() ? d2 : d1;
	}

	public static LocalDate max(LocalDate d1, LocalDate d2) {
		return d2.isAfter(d1) ? d2 : d1;
	}

	public static DateTime min(DateTime dt1, DateTime dt2) {
		// On a tie the second argument is returned; the Duration and LocalDate versions behave the
		// same way.
		return dt2.isAfter(dt1) ? dt1 : dt2;
	}

	public static Duration min(Duration d1, Duration d2) {
		return d1.getMillis() >= d2.getMillis() ? d2 : d1;
	}

	public static LocalDate min(LocalDate d1, LocalDate d2) {
		return d2.isAfter(d1) ? d1 : d2;
	}

	public static DateTime roundUp(DateTime time, int windowMinutes) {
		// Floors the minute to a multiple of the window and drops seconds and millis, e.g.
		// 10:07:30 with 15 gives 10:00.
		DateTime rounded = time.withMinuteOfHour(time.getMinuteOfHour() / windowMinutes * windowMinutes).minuteOfHour().roundFloorCopy();
		// Only times already on a window boundary stay put; 10:00 is before 10:07:30, so the
		// result becomes 10:15, while 10:15:00.000 stays 10:15.
		if (rounded.isBefore(time)) {
			rounded = rounded.plusMinutes(windowMinutes);
		}
		return rounded;
	}

	/**
	 * Rounding that wraps past midnight is clamped to 23:59
	 */
	public static LocalTime roundUpTruncateToMidnight(LocalTime time, int windowMinutes) {
		LocalTime rounded = time.withMinuteOfHour(time.getMinuteOfHour() / windowMinutes * windowMinutes).minuteOfHour().roundFloorCopy();
		if (rounded.isBefore(time)) {
			rounded = rounded.plusMinutes(windowMinutes);
		}
		// After adding the window, a result before the input means it wrapped past midnight, e.g.
		// 23:50 with window 15 gives 23:45, then 00:00, and is clamped.
		if (rounded.isBefore(time)) {
			rounded = LocalTime.MIDNIGHT.minusMinutes(1);
		}
		return rounded;
	}

	public static LocalDate startOfCurrentWeek(DayOfSundayWeek startOfWeek) {
		return startOfWeek(LocalDate.now(), startOfWeek);
	}

	public static LocalDate startOfWeek(LocalDate date, DayOfSundayWeek startOfWeek) {
		// A date that already falls on the start day is returned unchanged.
		if (DayOfSundayWeek.fromDate(date) != startOfWeek) {
			// withDayOfWeek stays in the ISO Monday-to-Sunday week, so a start day later in that
			// week lands after the date. Stepping back a week gives the preceding start day.
			LocalDate weekStart = date.withDayOfWeek(startOfWeek.getDayOfIsoWeek());
			// Example: from a Tuesday with Sunday as the start day, withDayOfWeek(7) gives the
			// following Sunday, so one week is subtracted to reach the previous Sunday.
			if(weekStart.isAfter(date)){
				weekStart=weekStart.minusWeeks(1);
			}
			date = weekStart;
		}
		return date;
	}

	public static Interval weekOf(LocalDate dateInWeek, DayOfSundayWeek startOfWeek) {
		// The week runs seven 24-hour days from the default-zone start of its first day.
		return new Interval(startOfWeek(dateInWeek, startOfWeek).toDateTimeAtStartOfDay(), Duration.standardDays(7));
	}

	private TimeUtils() {
	}
}
