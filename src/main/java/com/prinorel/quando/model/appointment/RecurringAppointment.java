/*
 * Appointment shared by several users up to its capacity, with helpers that filter its bookings by
 * state. "Taken" counts only confirmed or completed bookings, so pending ones do not use up
 * capacity.
 */
package com.prinorel.quando.model.appointment;

import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.joda.time.DateTime;

public class RecurringAppointment extends Appointment {
	/**
	 * Vacuously true when there are no bookings.
	 */
	public boolean areAllBookingsWithState(final AppointmentState state) {
		return CollectionUtils.matchesAll(getAllBookings(), new Predicate<Booking>() {
			@Override
			public boolean evaluate(Booking object) {
				return object.getState() == state;
			}
		});
	}

	public List<Booking> getBookingsByState(final AppointmentState state) {
		return CollectionUtils.select(getAllBookings(), new Predicate<Booking>() {
			@Override
			public boolean evaluate(Booking object) {
				return object.getState() == state;
			}
		}, new SafeList<>());
	}

	public List<Booking> getConfirmedBookings() {
		// Counts Completed as well as Confirmed.
		return CollectionUtils.select(getAllBookings(), booking -> booking.getState().isConfirmedOrCompleted(), new SafeList<>());
	}

	public int getTakenCount() {
		return getConfirmedBookings().size();
	}

	@Override
	public AppointmentType getType() {
		return AppointmentType.Recurring;
	}

	/**
	 * For example, capacity 3 with 2 confirmed and 1 pending booking is not full.
	 */
	public boolean isFullCapacity() {
		return getTakenCount() >= getCapacity();
	}

	@Override
	public boolean isRecurring() {
		return true;
	}

	/**
	 * Matches only when both are recurring with exactly one service of the same id. It then
	 * compares the business-interval starts: the dates through DayOfSundayWeek and the local times
	 * of day for equality. Both business intervals must be non-null.
	 */
	public boolean isSameRecurring(Appointment otherRecurring) {
		if (!otherRecurring.isRecurring()) return false;
		if (getAppointmentServices().size() != 1) return false;
		if (otherRecurring.getAppointmentServices().size() != 1) return false;
		if (getAppointmentServices().get(0).getId() != otherRecurring.getAppointmentServices().get(0).getId()) return false;
		DateTime thisStart = getIntervalForBusiness().getStart();
		DateTime otherStart = otherRecurring.getIntervalForBusiness().getStart();
		return DayOfSundayWeek.fromDate(thisStart).isSameDay(otherStart.toLocalDate()) && thisStart.toLocalTime().equals(otherStart.toLocalTime());
	}

	public void removeCanceledBookings() {
		// Iterates a copy because removeBooking changes the map behind getAllBookings(), which
		// would break a direct loop.
		List<Booking> copiedBookings = new SafeList<>(getAllBookings());
		for (Booking booking : copiedBookings)
			if (booking.getState() == AppointmentState.CancelByServiceProvider || booking.getState() == AppointmentState.CancelByUser)
				removeBooking(booking.getUserId());
	}
}
