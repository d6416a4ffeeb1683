/*
 * Appointment that mirrors an external calendar event. It reports the Calendar type and flag, and
 * its event id and title default to empty strings rather than null.
 */
package com.prinorel.quando.model.appointment;

public class CalendarAppointment extends Appointment {
	private String eventTitle = "";
	private String eventId = "";

	public String getEventId() {
		return eventId;
	}

	public String getEventTitle() {
		return eventTitle;
	}

	@Override
	public AppointmentType getType() {
		return AppointmentType.Calendar;
	}

	@Override
	public boolean isCalendar() {
		return true;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}
}
