/*
 * For each non-calendar appointment that already has an event carrying its id, builds a fresh
 * business event. When that event differs from the stored one by isEqualTo, the old event is
 * deleted and the fresh one written. Appointments with no event are left alone here.
 */
package com.prinorel.quando.interactor.infra;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.CalendarEvent;
import com.prinorel.quando.model.appointment.Appointment;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

class PingSyncCalInteractorModifyDown extends Interactor {
    private final List<Appointment> apts;
    private final List<CalendarEvent> events;

    public PingSyncCalInteractorModifyDown(List<Appointment> apts, List<CalendarEvent> events){
        this.apts = apts;
        this.events = events;
    }

    public void start() {
        for (Appointment a : apts){
            if (shouldModifyDown(a)){
                modifyDown(a);
            }
        }
    }

    void modifyDown(Appointment apt){
        // Looks up the same event that shouldModifyDown found, since only the appointment is
        // passed in.
        CalendarEvent event = CollectionUtils.find(events, e -> e.getAppointmentId() == apt.getId());
        // The event is replaced by deleting it and writing a rebuilt one, not by editing it in
        // place.
        config.getDeviceCalendarManager().delete(config.getBusinessManager().getSyncCalendar(), event);
        event = CalendarEvent.createForBusiness(apt);
        config.getDeviceCalendarManager().write(config.getBusinessManager().getSyncCalendar(), event);
    }

    boolean shouldModifyDown(Appointment apt){
        boolean result = false;
        if (!apt.isCalendar()){
            CalendarEvent event = CollectionUtils.find(events, e -> e.getAppointmentId() == apt.getId());
            if (event != null){
                // The fresh event is built only for comparison; modifyDown builds it again for the
                // write.
                CalendarEvent newEvent = CalendarEvent.createForBusiness(apt);
                if (!event.isEqualTo(newEvent)){
                    result = true;
                }
            }
        }

        return result;
    }
}
