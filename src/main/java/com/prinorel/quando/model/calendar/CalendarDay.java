/*
 * View state for one calendar day: its date, the owning business, a loading flag that starts true,
 * and an item list typed loosely so the getAs methods can cast it to whichever item type the
 * caller expects.
 */
package com.prinorel.quando.model.calendar;

import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessStats;

import java.util.List;

import org.joda.time.LocalDate;

import static org.apache.commons.collections4.CollectionUtils.isEmpty;

public class CalendarDay
{
	private final LocalDate date;
	private final Business business;
	private boolean loading = true;
	private List<? extends CalendarItem> items;

	public CalendarDay(LocalDate date, Business business)
	{
		this.date = date;
		this.business = business;
	}

	public List<BusinessAgendaCalendarItem> getAsBusinessAgendaCalendarItem()
	{
		// The cast is unchecked, so a list of another item type fails only when its elements are
		// read as this type.
		return (List<BusinessAgendaCalendarItem>)items;
	}

	public BusinessStats getAsBusinessStats()
	{
		// Expects the first item to be a BusinessStats; a null or empty list yields
		// BusinessStats.EMPTY.
		return isEmpty(items) ? BusinessStats.EMPTY : (BusinessStats)items.get(0);
	}

	public List<RecurringItem> getAsRecurringItems()
	{
		return (List<RecurringItem>)items;
	}

	public List<UserCalendarItem> getAsUserCalendarItems()
	{
		return (List<UserCalendarItem>)items;
	}

	public LocalDate getDate()
	{
		return date;
	}

	public List<? extends CalendarItem> getItems()
	{
		return items;
	}

	public boolean isEmptyStats()
	{
		return isEmpty(items) || items.get(0) == BusinessStats.EMPTY;
	}

	public boolean isFuture()
	{
		// These date checks compare against LocalDate.now() in the default time zone at the moment
		// of the call.
		return date.isAfter(LocalDate.now());
	}

	public boolean isLoading()
	{
		return loading;
	}

	public boolean isOpen()
	{
		// Any item marks the day open; only without items do the business work hours decide.
		return !isEmpty(items) ? true : business.getWorkhours().isOpenInDay(date);
	}

	public boolean isPast()
	{
		return date.isBefore(LocalDate.now());
	}

	public boolean isToday()
	{
		return date.isEqual(LocalDate.now());
	}

	public boolean isTodayOrTomorrow()
	{
		return date.equals(LocalDate.now()) || date.equals(LocalDate.now().plusDays(1));
	}

	public void setItems(List<? extends CalendarItem> items)
	{
		this.items = items;
	}

	public void setLoading(boolean loading)
	{
		this.loading = loading;
	}
}
