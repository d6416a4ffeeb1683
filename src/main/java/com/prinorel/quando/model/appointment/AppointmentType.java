/*
 * Kinds of appointment, each matching an Appointment subclass or the base class.
 */
package com.prinorel.quando.model.appointment;

import org.apache.commons.lang3.EnumUtils;

public enum AppointmentType {
	Normal,
	Recurring,
	Emergency,
	Manual,
	ManualPersonal,
	Calendar;

	/**
	 * Unknown or null names fall back to Normal.
	 */
	public static AppointmentType parse(String item) {
		AppointmentType result = EnumUtils.getEnum(AppointmentType.class, item);
		return result != null ? result : Normal;
	}
}
