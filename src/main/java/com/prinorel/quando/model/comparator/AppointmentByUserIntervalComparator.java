/*
 * Sorts appointments chronologically by their own interval, by start and then by end.
 */
package com.prinorel.quando.model.comparator;

import com.prinorel.quando.model.appointment.Appointment;

import java.util.Comparator;

public class AppointmentByUserIntervalComparator implements Comparator<Appointment> {

	/**
	 * Shared stateless instance, since the constructor is private.
	 */
	public static final AppointmentByUserIntervalComparator INSTANCE = new AppointmentByUserIntervalComparator();

	private AppointmentByUserIntervalComparator() {
	}

	@Override
	public int compare(Appointment o1, Appointment o2) {
		// Uses getInterval rather than getIntervalForBusiness.
		return IntervalComparator.INSTANCE.compare(o1.getInterval(), o2.getInterval());
	}
}
