/*
 * Holds one immutable set of counters for a business: income, average income per appointment,
 * appointment count, profile views, favorites, phone calls, comments and likes. The counters are
 * tied to a date, and the object is also a CalendarItem, so it can go wherever calendar items are
 * handled. EMPTY gives a shared all-zero instance for a date with no data.
 */
package com.prinorel.quando.model.business;

import com.prinorel.quando.model.calendar.CalendarItem;
import com.prinorel.quando.model.datetime.TimeUtils;

import org.joda.time.Interval;
import org.joda.time.LocalDate;

public class BusinessStats extends CalendarItem {

	/**
	 * Zero-length interval at the epoch, shared by every instance.
	 */
	private static final Interval EMPTY_INTERVAL = new Interval(0L, 0L);
	private static final LocalDate ZERO_DATE = TimeUtils.ZERODATE;
	/**
	 * All counters are zero and the date is TimeUtils.ZERODATE.
	 */
	public static final BusinessStats EMPTY = new BusinessStats(ZERO_DATE, 0, 0, 0, 0, 0,
			0, 0, 0);

	public final LocalDate date;
	public final int totalIncome;
	public final int averageIncomePerAppoinment;
	public final int appointments;
	public final int profileViews;
	public final int favorites;
	public final int phoneCalls;
	public final int comments;
	public final int likes;

	public BusinessStats(final LocalDate date, final int totalIncome,
			final int averageIncomePerAppoinment, final int appointments, final int profileViews,
			final int favorites, final int phoneCalls, final int comments, final int likes) {
		this.date = date;
		this.totalIncome = totalIncome;
		this.averageIncomePerAppoinment = averageIncomePerAppoinment;
		this.appointments = appointments;
		this.profileViews = profileViews;
		this.favorites = favorites;
		this.phoneCalls = phoneCalls;
		this.comments = comments;
		this.likes = likes;
	}

	/**
	 * Always returns the shared empty interval, whatever the date field holds.
	 */
	@Override
	public Interval getInterval() {
		return EMPTY_INTERVAL;
	}

}
