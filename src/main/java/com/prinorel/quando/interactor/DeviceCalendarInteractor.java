/*
 * Mirrors appointments into the signed-in user's sync calendar on the device. A write adds an
 * event only when no event in the appointment's interval already carries its id; a delete removes
 * the first matching event. Both do nothing when the user is not signed in or has no sync
 * calendar.
 */
package com.prinorel.quando.interactor;

import com.prinorel.quando.model.CalendarEvent;
import com.prinorel.quando.model.DeviceCalendar;
import com.prinorel.quando.model.appointment.Appointment;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class DeviceCalendarInteractor
            extends Interactor {

    public void deleteFromUserCalendar(Appointment appt) {
        if(config.getUserManager().isSignedIn() && config.getUserManager().getSyncCalendar() != null) {
            deleteEvent(config.getUserManager().getSyncCalendar(), appt);
        }
    }

    public void writeUserCalendar(Appointment appt) {
        if(config.getUserManager().isSignedIn() && config.getUserManager().getSyncCalendar() != null) {
            writeEvent(config.getUserManager().getSyncCalendar(), appt);
        }
    }

    private void deleteEvent(DeviceCalendar cal, Appointment apt) {
        List<CalendarEvent> events = config.getDeviceCalendarManager().getEvents(cal, apt.getInterval());
        // Only the events that getEvents returns for the appointment's interval are searched,
        // matched by appointment id.
        CalendarEvent event = CollectionUtils.find(events, (e) -> ((CalendarEvent) e).getAppointmentId() == apt.getId());
        if(event != null) {
            config.getDeviceCalendarManager().delete(cal, event);
        }
    }

    private void writeEvent(DeviceCalendar cal, Appointment apt) {
        List<CalendarEvent> events = config.getDeviceCalendarManager().getEvents(cal, apt.getInterval());
        // This check keeps repeated writeUserCalendar calls for one appointment from adding
        // duplicate events.
        boolean alreadyExists = CollectionUtils.exists(events, (e) -> ((CalendarEvent) e).getAppointmentId() == apt.getId());
        if(!alreadyExists) {
            config.getDeviceCalendarManager().write(cal, CalendarEvent.createForUser(apt));
        }
    }
}
