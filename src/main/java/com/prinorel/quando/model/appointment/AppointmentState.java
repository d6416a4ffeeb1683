/*
 * Lifecycle states of a booking.
 */
package com.prinorel.quando.model.appointment;

import org.apache.commons.lang3.EnumUtils;

public enum AppointmentState {
	None,
	PendingServiceProvider,
	PendingClient,
	Confirmed,
	CancelByUser,
	CancelByServiceProvider,
	Completed;

	/**
	 * Matches the exact constant name; unknown or null text falls back to None.
	 */
	public static AppointmentState parse(String item) {
		AppointmentState result = EnumUtils.getEnum(AppointmentState.class, item);
		return result != null ? result : None;
	}

	/**
	 * True only for Confirmed and Completed.
	 */
	public boolean isConfirmedOrCompleted() {
		switch (this) {
			case Confirmed:
			case Completed:
				return true;
		}
		return false;
	}
}
