/*
 * Immutable alarm record for one appointment. Its id is the appointment id, so reminders for the
 * same appointment share both an id and a tag, whichever side they are for.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.model.appointment.Appointment;

import org.joda.time.DateTime;

public class Reminder implements Id {
	public final long appointmentId;
	public final DateTime alarm;
	public final String businessName;
	public final boolean forBusiness;

	private static final String TAG_APT = "Appointment";

	/**
	 * Builds the tag as the fixed prefix, an underscore and the id; for example, 42 gives
	 * "Appointment_42". It is static so callers can rebuild a tag from an id without a Reminder.
	 */
	public static String tag(long appointmentId) {
		return TAG_APT + "_" + appointmentId;
	}

	/**
	 * Reads the id and the business name right away, so the appointment and its business must be
	 * non-null.
	 */
	public Reminder(Appointment appointment, DateTime alarm, boolean forBusiness) {
		this(appointment.getId(), alarm, appointment.getBusiness().getName(), forBusiness);
	}

	public Reminder(long appointmentId, DateTime alarm, String businessName, boolean forBusiness) {
		this.appointmentId = appointmentId;
		this.alarm = alarm;
		this.businessName = businessName;
		this.forBusiness = forBusiness;
	}

	@Override
	public long getId() {
		return appointmentId;
	}

	public String getTag() {
		return tag(appointmentId);
	}
}
