/*
 * Groups one day's appointments into agenda items for the business view. An appointment covering
 * the whole day becomes its own all-day item. Overlapping timed appointments merge into one item
 * whose interval spans them all. itemize splits a group back into single items, and getAppointment
 * suits only items holding exactly one.
 */
package com.prinorel.quando.model.calendar;

import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.Validate;
import org.joda.time.Interval;
import org.joda.time.LocalDate;

import static java.lang.Math.max;
import static java.lang.Math.min;

public class BusinessAgendaCalendarItem extends CalendarItem
{
	public static List<BusinessAgendaCalendarItem> itemizeAppointmentsForDay(List<Appointment> aptsForDay, final LocalDate date)
	{
		final Interval dayInterval = date.toInterval();
		List<BusinessAgendaCalendarItem> items = new SafeList<>();
		for (Appointment apt : aptsForDay)
		{
			if (apt.getIntervalForBusiness().overlaps(dayInterval))
			{
				if (apt.getIntervalForBusiness().contains(dayInterval))
					items.add(new BusinessAgendaCalendarItem(date, apt, true));
				else
				{
					// Joins the first timed item whose running span overlaps; Joda intervals that
					// only touch do not overlap, so 9:00-10:00 and 10:00-11:00 stay separate,
					// while 9:00-10:00 then 9:30-11:00 merge into 9:00-11:00. Groups form in list
					// order, and existing items are never merged with each other.
					BusinessAgendaCalendarItem item = CollectionUtils.find(items, i -> !i.isAllDay() && apt.getIntervalForBusiness().overlaps(i.getInterval()));
					if (item != null)
						item.add(apt);
					else
						items.add(new BusinessAgendaCalendarItem(date, apt));
				}
			}
		}
		return items;
	}

	private final List<Appointment> appointments = new SafeList<>();
	private final boolean allDay;
	private final LocalDate date;
	private Interval interval;

	public BusinessAgendaCalendarItem(LocalDate date, Appointment appointment, boolean allDay)
	{
		this.date = date;
		this.allDay = allDay;
		appointments.add(appointment);
		interval = appointment.getIntervalForBusiness();
	}

	public BusinessAgendaCalendarItem(LocalDate date, Appointment appointment)
	{
		this(date, appointment, false);
	}

	public void add(Appointment appointment)
	{
		appointments.add(appointment);
		// Widens the span to the earliest start and latest end, so later appointments are matched
		// against the whole group.
		interval = new Interval(min(interval.getStartMillis(), appointment.getIntervalForBusiness().getStartMillis()),
				max(interval.getEndMillis(), appointment.getIntervalForBusiness().getEndMillis()));
	}

	public Appointment getAppointment()
	{
		// Throws IllegalArgumentException unless the item holds exactly one appointment.
		Validate.isTrue(appointments.size() == 1);
		return appointments.get(0);
	}

	public List<Appointment> getAppointments()
	{
		return appointments;
	}

	public LocalDate getDate()
	{
		return date;
	}

	public Interval getInterval()
	{
		return interval;
	}

	public boolean isAllDay()
	{
		return allDay;
	}

	public boolean isOverlapping()
	{
		return appointments.size() > 1;
	}

	public List<BusinessAgendaCalendarItem> itemize()
	{
		List<BusinessAgendaCalendarItem> result = new SafeList<>();
		for (Appointment a : appointments)
			result.add(new BusinessAgendaCalendarItem(date, a, allDay));
		return result;
	}
}
