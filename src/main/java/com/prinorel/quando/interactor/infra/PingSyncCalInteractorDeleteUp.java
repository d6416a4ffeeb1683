/*
 * Deletes on the server each calendar-origin appointment whose event id matches no event in the
 * reloaded list. The deletions are collected as tasks and given to the dispatcher in one batch.
 */
package com.prinorel.quando.interactor.infra;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.CalendarEvent;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.CalendarAppointment;
import com.prinorel.quando.request.appointment.DeleteAppointment;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

class PingSyncCalInteractorDeleteUp extends Interactor {
    private final List<Appointment> apts;
    private final List<CalendarEvent> events;

    public PingSyncCalInteractorDeleteUp(List<Appointment> apts, List<CalendarEvent> events){
        this.apts = apts;
        this.events = events;
    }

    public void start() {
        // Tasks are gathered first and dispatched together instead of being requested one by one
        // inside the loop.
        List<Runnable> tasks = new SafeList<>();
        for (Appointment apt : apts){
            if (shouldDeleteUp(apt)){
                tasks.add(() -> deleteUp(apt));
            }
        }

        config.getDispatcher().dispatchAndWait(tasks);
    }

    void deleteUp(Appointment apt){
        request(new DeleteAppointment(apt.getId()));
    }

    boolean shouldDeleteUp(Appointment apt){
        // Only calendar-origin appointments can be deleted here; the isCalendar check also guards
        // the cast. StringUtils.equals treats two null event ids as a match.
        return
                apt.isCalendar() &&
                !CollectionUtils.exists(events, e -> StringUtils.equals(e.getEventId(), ((CalendarAppointment)apt).getEventId()));
    }
}
