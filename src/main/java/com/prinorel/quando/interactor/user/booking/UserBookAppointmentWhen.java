/*
 * Handles the time-selection stage by holding the chosen interval, which the main interactor reads
 * when When closes. On demand it creates a normal calendar interactor. getRecurringData fetches
 * recurring slots and attaches the overlapping calendar events to each one. It then groups the
 * slots by start date and returns the days sorted by date, with each day's items sorted by
 * interval. It reads the base's selectedSubservices and selectedEmployees, so it must run after
 * What and Who are closed.
 */
package com.prinorel.quando.interactor.user.booking;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.CalendarEvent;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.model.calendar.RecurringItem;
import com.prinorel.quando.model.comparator.IntervalComparator;
import com.prinorel.quando.request.appointment.GetRecurringItems;
import com.prinorel.quando.utils.SafeList;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.Interval;
import org.joda.time.LocalDate;

public class UserBookAppointmentWhen extends Interactor {

	/**
	 * Null until createNormalCalendarInteractor is called; the main interactor's
	 * refreshCalendarEvents checks for null before using it.
	 */
	private UserNormalCalendarInteractor calendarInteractor = null;
	/**
	 * While this is null, isFinishedWhen stays false and closing When leaves the base interval
	 * null.
	 */
	private Interval selectedInterval;
	private final UserBookAppointmentBase base;

	public UserBookAppointmentWhen(UserBookAppointmentBase base) {
		this.base = base;
	}

	public void createNormalCalendarInteractor(MainThreadCallback<LocalDate> callback) {
		calendarInteractor = new UserNormalCalendarInteractor(callback, base);
	}

	public UserNormalCalendarInteractor getNormalCalendarInteractor() {
		return calendarInteractor;
	}

	public List<CalendarDay> getRecurringData() {

		List<RecurringItem> recurringItems = fetchRecurringItems();
		insertOverlappingCalendarEvents(recurringItems);
		Map<LocalDate, List<RecurringItem>> byDates = breakToDates(recurringItems);
		List<CalendarDay> result = convertItemsToDays(byDates);
		return result;

	}

	public Interval getSelectedInterval() {
		return selectedInterval;
	}

	public boolean isRecurring() {
		return base.isRecurring;
	}

	public void select(Interval interval) {
		selectedInterval = interval;
	}

	public boolean shouldAskToSyncCalendar() {
		return config.getUserManager().isSignedIn() && !config.getUserManager().shouldNeverSyncCalendar() && config.getUserManager().getSyncCalendar() == null && CollectionUtils.isNotEmpty(config.getDeviceCalendarManager().getDeviceCalendars());
	}

	private Map<LocalDate, List<RecurringItem>> breakToDates(List<RecurringItem> recurringItems) {
		Map<LocalDate, List<RecurringItem>> byDates = new HashMap<LocalDate, List<RecurringItem>>();
		for (RecurringItem recurringItem : recurringItems) {
			// Items are keyed by the local date of their start, so an item running from 23:30 to
			// 00:30 belongs to the first day.
			LocalDate date = recurringItem.interval.getStart().toLocalDate();
			List<RecurringItem> list = byDates.get(date);
			if (list == null) {
				list = new SafeList<RecurringItem>();
				byDates.put(date, list);
			}
			list.add(recurringItem);
		}
		return byDates;
	}

	private List<CalendarDay> convertItemsToDays(Map<LocalDate, List<RecurringItem>> byDates) {
		List<CalendarDay> result = new SafeList<CalendarDay>();
		// HashMap iteration order is arbitrary, which is why the days are sorted by date
		// afterwards.
		for (Map.Entry<LocalDate, List<RecurringItem>> e : byDates.entrySet()) {
			CalendarDay day = new CalendarDay(e.getKey(), base.business);
			day.setLoading(false);
			List<RecurringItem> items = e.getValue();
			// Sorts in place the list held in the map, then gives it to the day.
			Collections.sort(items, new Comparator<RecurringItem>() {

				@Override
				public int compare(RecurringItem o1, RecurringItem o2) {
					return IntervalComparator.INSTANCE.compare(o1.interval, o2.interval);
				}
			});
			day.setItems(items);
			result.add(day);
		}
		Collections.sort(result, new Comparator<CalendarDay>() {

			@Override
			public int compare(CalendarDay o1, CalendarDay o2) {
				return o1.getDate().compareTo(o2.getDate());
			}
		});
		return result;
	}

	private List<RecurringItem> fetchRecurringItems() {
		// With exactly one selected employee the request is scoped to that employee; with zero or
		// several it is not. Only the first selected subservice is sent, so the selection must not
		// be empty.
		return base.selectedEmployees.size() == 1 ? request(new GetRecurringItems(base.selectedSubservices.get(0), base.selectedEmployees.get(0))) : request(new GetRecurringItems(base.selectedSubservices.get(0)));
	}

	private void insertOverlappingCalendarEvents(List<RecurringItem> recurringItems) {
		for (RecurringItem recurringItem : recurringItems) {
			// The base's events that intersect each item's interval are attached to that item.
			List<CalendarEvent> intersectingEvents = base.getIntersectingEvents(recurringItem.interval);
			recurringItem.setCalendarEvents(intersectingEvents);
		}
	}

}
