/*
 * Deletes from the sync calendar each loaded event that carries a nonzero appointment id matching
 * none of the loaded appointments.
 */
package com.prinorel.quando.interactor.infra;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.CalendarEvent;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.predicate.IdPredicate;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

class PingSyncCalInteractorDeleteDown extends Interactor {
    private final List<Appointment> apts;
    private final List<CalendarEvent> events;

    public PingSyncCalInteractorDeleteDown(List<Appointment> apts, List<CalendarEvent> events){
        this.apts = apts;
        this.events = events;
    }

    public void start() {
        // Deletion goes through the calendar manager, not this list, so the loop runs over the
        // events as they were loaded.
        for (CalendarEvent e : events){
            if (shouldDeleteDown(e)){
                deleteDown(e);
            }
        }
    }

    void deleteDown(CalendarEvent e){
        config.getDeviceCalendarManager().delete(config.getBusinessManager().getSyncCalendar(), e);
    }

    boolean shouldDeleteDown(CalendarEvent e){
        boolean result = false;
        // Events with appointment id 0 are never deleted here.
        if (e.getAppointmentId() != 0){
            // find returns the first matching appointment or null; null means the appointment is
            // gone.
            Appointment apt = CollectionUtils.find(apts, new IdPredicate(e.getAppointmentId()));
            if (apt == null){
                result = true;
            }
        }
        return result;
    }
}
