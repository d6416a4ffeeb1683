/*
 * Mutable holder of per-user appointment statistics and the appointments and ranks behind them.
 * Both lists start as empty SafeList instances, so they are non-null until a caller reassigns
 * them.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.joda.time.DateTime;

public class UserStats {
	public int totalAppointments;
	public int totalCanceledAppointments;
	public double averageDaysBetweenAppointments;
	public double averageAppointmentPayment;
	public double totalAppointmentPayments;
	public DateTime lastAppointmentDate;
	public List<Appointment> appointments = new SafeList<>();
	public List<BusinessRank> comments = new SafeList<>();
}
