/*
 * Lays agenda items into week rows: each goes in its weekday's column, in the first row where that
 * column is free, opening a new row otherwise.
 */
package com.prinorel.quando.model.calendar;

import com.prinorel.quando.Config;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.joda.time.LocalDate;

import static com.prinorel.quando.model.datetime.DayOfSundayWeek.fromDate;

public class BusinessWeekRowsBuilder
{
	private final List<BusinessWeekRow> rows = new SafeList<>();
	private final boolean rtl;

	public BusinessWeekRowsBuilder(boolean rtl)
	{
		this.rtl = rtl;
	}

	public void addItem(BusinessAgendaCalendarItem apt, LocalDate date)
	{
		int index;
		// Right-to-left mirrors the column: weekday ordinal 1 with week-start ordinal 2 gives
		// 6-1+2=7, wrapping to 0, while left-to-right gives 1-2=-1, wrapping to 6.
		if (rtl)
			index = 6 - fromDate(date).ordinal() + Config.get().getLocaleManager().getLocale(false).country.startOfWeek.ordinal();
		else
			index = fromDate(date).ordinal() - Config.get().getLocaleManager().getLocale(false).country.startOfWeek.ordinal();
		// Adding 7 lifts the raw range -6..12 above zero, as Java's % keeps a negative sign.
		index = (index + 7) % 7;

		int rowInd;
		for (rowInd = 0; rowInd != rows.size(); ++rowInd)
		{
			if (rows.get(rowInd).isEmpty(index))
			{
				rows.get(rowInd).setAppointment(index, apt);
				return;
			}
		}

		rows.add(new BusinessWeekRow());
		rows.get(rowInd).setAppointment(index, apt);
	}

	public void addItems(List<BusinessAgendaCalendarItem> items, LocalDate date)
	{
		for (BusinessAgendaCalendarItem apt : items)
			addItem(apt, date);
	}

	public List<BusinessWeekRow> build()
	{
		return rows;
	}
}
