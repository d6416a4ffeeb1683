/*
 * Caches appointments for one slot (business side) or one business (user side) a week at a time,
 * fetching each week in the background the first time it is asked for. getWeek moves any date to
 * the locale's week start. A week not yet in fetched starts fetch and returns an empty list at
 * once. On success onFetch records the week, merges the results and passes the week start to the
 * callback so the caller can ask again. The requested set stops a pending week from being
 * dispatched twice, and an error clears its mark so a later getWeek retries.
 */
package com.prinorel.quando.model.calendar;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.comparator.IdComparator;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.request.appointment.GetAppointmentsForBusiness;
import com.prinorel.quando.request.appointment.GetAppointmentsForSlot;
import com.prinorel.quando.utils.SafeList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.Interval;
import org.joda.time.LocalDate;

import static com.prinorel.quando.model.datetime.TimeUtils.startOfWeek;
import static com.prinorel.quando.model.datetime.TimeUtils.weekOf;

public class AppointmentCache extends Interactor
{
	public static AppointmentCache createForBusinessSide(long slotId, MainThreadCallback<LocalDate> callback)
	{
		return new AppointmentCache(true, slotId, callback);
	}

	public static AppointmentCache createForUserSide(long businessId, MainThreadCallback<LocalDate> callback)
	{
		return new AppointmentCache(false, businessId, callback);
	}

	private final static List<Appointment> EMPTY = new SafeList<>();
	/**
	 * Ordered by IdComparator, so when a later fetch returns an appointment whose id is already
	 * held, the copy already held is kept and the new one is dropped.
	 */
	private final Set<Appointment> apts = new TreeSet<>(new IdComparator());
	private final Set<LocalDate> fetched = new HashSet<>();
	private final Set<LocalDate> requested = new HashSet<>();
	private final boolean forBusiness;
	private final long requestedId;
	private MainThreadCallback<LocalDate> callback;
	private final DayOfSundayWeek firstDayOfWeek;

	private AppointmentCache(boolean forBusiness, long requestedId, MainThreadCallback<LocalDate> callback)
	{
		this.forBusiness = forBusiness;
		this.requestedId = requestedId;
		this.callback = callback;
		// Week boundaries come from the country of the locale chosen with the negated side flag.
		firstDayOfWeek = config.getLocaleManager().getLocale(!forBusiness).country.startOfWeek;
	}

	public synchronized List<Appointment> getWeek(LocalDate requested)
	{
		LocalDate date = startOfWeek(requested, firstDayOfWeek);
		Interval week = weekOf(date, firstDayOfWeek);
		List<Appointment> fetched;
		if (this.fetched.contains(date))
			fetched = getFetched(week);
		else
		{
			fetch(date, week);
			// The shared empty list is returned while the fetch runs; the real week is delivered
			// only by calling getWeek again after the callback fires.
			fetched = EMPTY;
		}
		return fetched;
	}

	public synchronized boolean isFetched(LocalDate date)
	{
		return fetched.contains(startOfWeek(date, firstDayOfWeek));
	}

	public void setCallback(MainThreadCallback<LocalDate> callback)
	{
		this.callback = callback;
	}

	private synchronized void fetch(LocalDate startOfWeek, Interval week)
	{
		// add returns false once the week is pending or done, so only the first call dispatches;
		// the second lambda hands the result list to onFetch and the third clears the pending
		// mark.
		if (requested.add(startOfWeek))
			config.getDispatcher().dispatch(() -> request(forBusiness ? new GetAppointmentsForSlot(requestedId, week) : new GetAppointmentsForBusiness(requestedId, week)),
					(List<Appointment> result) -> onFetch(startOfWeek, result),
					error -> removeRequested(startOfWeek));
	}

	private synchronized List<Appointment> getFetched(Interval week)
	{
		// Any appointment overlapping the week is included, so one spanning two weeks shows in
		// both; the business side tests the business interval, the user side the plain one.
		return (List<Appointment>)CollectionUtils.select(apts, a -> week.overlaps(forBusiness ? a.getIntervalForBusiness() : a.getInterval()), new SafeList());
	}

	private synchronized boolean removeRequested(LocalDate startOfWeek)
	{
		return requested.remove(startOfWeek);
	}

	private synchronized void onFetch(LocalDate startOfWeek, List<Appointment> result)
	{
		fetched.add(startOfWeek);
		apts.addAll(result);
		callback.runOnMain(startOfWeek);
	}
}
