/*
 * One row of a seven-column week grid, indexed 0 to 6 by column; a null slot marks a free column.
 */
package com.prinorel.quando.model.calendar;

public class BusinessWeekRow
{
	private final BusinessAgendaCalendarItem[] apts = new BusinessAgendaCalendarItem[7];

	public BusinessAgendaCalendarItem getAppointment(int i)
	{
		return apts[i];
	}

	public boolean isEmpty(int i)
	{
		return apts[i] == null;
	}

	public void setAppointment(int i, BusinessAgendaCalendarItem apt)
	{
		apts[i] = apt;
	}
}
