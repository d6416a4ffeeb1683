/*
 * Immutable pair of an appointment and the card type it is shown under.
 */
package com.prinorel.quando.model.appointment;

public class AppointmentCardItem {
	public final AppointmentCardType type;
	public final Appointment appointment;

	public AppointmentCardItem(AppointmentCardType type, Appointment appointment) {
		this.type = type;
		this.appointment = appointment;
	}
}
