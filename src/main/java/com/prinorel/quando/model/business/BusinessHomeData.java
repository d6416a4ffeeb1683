/*
 * Groups, in one value object, a next appointment, an active promotion, pending appointments,
 * canceled bookings, unread rank ids and a flag for pending credit payments.
 */
package com.prinorel.quando.model.business;

import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.Booking;

import java.util.List;

public class BusinessHomeData
{
	public final Appointment		nextAppointment;
	public final Promotion			activePromotion;
	public final List<Appointment>	pendingAppointments;
	public final List<Booking>		canceledBookings;
	public final List<Long>			unreadRanksIds;
	public final boolean			isCreditPaymentsPending;

	/**
	 * The fields are final and set once here, but the lists are stored as given, so their contents
	 * can still change through the caller's references.
	 */
	public BusinessHomeData(Appointment nextAppointment,
							Promotion activePromotion,
							List<Appointment> pendingAppointments,
							List<Booking> canceledBookings,
							List<Long> unreadRanksIds,
							boolean isCreditPaymentsPending)
	{
		this.nextAppointment = nextAppointment;
		this.activePromotion = activePromotion;
		this.pendingAppointments = pendingAppointments;
		this.canceledBookings = canceledBookings;
		this.unreadRanksIds = unreadRanksIds;
		this.isCreditPaymentsPending = isCreditPaymentsPending;
	}
}
