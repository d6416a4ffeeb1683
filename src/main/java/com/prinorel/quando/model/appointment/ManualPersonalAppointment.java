/*
 * Appointment of the ManualPersonal kind with a free-text title.
 */
package com.prinorel.quando.model.appointment;

public class ManualPersonalAppointment extends Appointment {
	private String title;

	public String getTitle() {
		return title;
	}

	@Override
	public AppointmentType getType() {
		return AppointmentType.ManualPersonal;
	}

	@Override
	public boolean isManualPersonal() {
		return true;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
