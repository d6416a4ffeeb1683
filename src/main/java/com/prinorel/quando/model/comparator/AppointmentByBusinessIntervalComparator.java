/*
 * Sorts appointments by the interval returned for the business side, by start and then by end.
 */
package com.prinorel.quando.model.comparator;

import com.prinorel.quando.model.appointment.Appointment;

import java.util.Comparator;

public class AppointmentByBusinessIntervalComparator implements Comparator<Appointment> {

	/**
	 * Shared stateless instance, since the constructor is private.
	 */
	public static final AppointmentByBusinessIntervalComparator INSTANCE = new AppointmentByBusinessIntervalComparator();

	private AppointmentByBusinessIntervalComparator() {
	}

	@Override
	public int compare(Appointment o1, Appointment o2) {
		// Delegates to IntervalComparator, so equal starts fall back to the earlier end.
		return IntervalComparator.INSTANCE.compare(o1.getIntervalForBusiness(), o2.getIntervalForBusiness());
	}
}
