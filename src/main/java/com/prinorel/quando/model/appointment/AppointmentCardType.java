/*
 * Categories a card can be shown under for an appointment.
 */
package com.prinorel.quando.model.appointment;

public enum AppointmentCardType {
	Next, Near, Late, Confirmed, PendingClient, Canceled, Payment, Feedback,
}
