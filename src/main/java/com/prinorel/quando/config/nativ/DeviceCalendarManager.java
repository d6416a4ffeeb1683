package com.prinorel.quando.config.nativ;

import com.prinorel.quando.model.CalendarEvent;
import com.prinorel.quando.model.DeviceCalendar;

import java.util.List;

import org.joda.time.Interval;

/**
 * Platform-specific access to the device's native calendars. Calendars returned by
 * getDeviceCalendars are the handles that getEvents, write and delete expect.
 */
public interface DeviceCalendarManager {

    /**
     * Delivers an array of Calendars present on the device, that can be used to fetch Events with getEvents(calendar...)
     *
     * @return the array of calendars, never null
     */
    List<DeviceCalendar> getDeviceCalendars();

    /**
     * Delivers an array of events from a calendar according to displayed timeframe <br />
     *
     * @param calendar the calendar to get the events from
     * @param interval the interval to load events for
     * @return the array of events, possibly empty, never null
     */
    List<CalendarEvent> getEvents(DeviceCalendar calendar, Interval interval);

    /**
     * Delete an event from the native calendar. <br />
     *
     * @param calendar the calendar to delete from
     * @param event the event to delete
     */
    void delete(DeviceCalendar calendar, CalendarEvent event);

    /**
     * Writes an event to the native calendar. <br />
     *
     * @param calendar the calendar to write to
     * @param event the event to write to calendar
     */
    void write(DeviceCalendar calendar, CalendarEvent event);

}
