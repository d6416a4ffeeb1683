/*
 * Copies calendar edits back to the server for events that carry no appointment id. Each such
 * event is paired with the calendar appointment holding its event id. When the event's interval or
 * title differs from that appointment, the appointment is updated in the shared list and an update
 * request is sent. The updates are collected as tasks and given to the dispatcher as one batch.
 */
package com.prinorel.quando.interactor.infra;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.CalendarEvent;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.CalendarAppointment;
import com.prinorel.quando.request.appointment.UpdateAppointment;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

class PingSyncCalInteractorModifyUp extends Interactor {
    private final List<Appointment> apts;
    private final List<CalendarEvent> events;

    public PingSyncCalInteractorModifyUp(List<Appointment> apts, List<CalendarEvent> events){
        this.apts = apts;
        this.events = events;
    }

    public void start() {
        List<Runnable> tasks = new SafeList<>();
        for (CalendarEvent e : events){
            if (shouldModifyUp(e)){
                tasks.add(() -> modifyUp(e));
            }
        }

        config.getDispatcher().dispatchAndWait(tasks);
    }

    void modifyUp(CalendarEvent e){
        // The cast holds because isAppointmentForEvent matches only calendar appointments.
        CalendarAppointment a = (CalendarAppointment)CollectionUtils.find(apts, apt -> PingSyncCalInteractor.isAppointmentForEvent(apt, e));
        // Both the interval and the business interval take the event's interval, so a later
        // comparison against the business interval finds them equal.
        a.setInterval(e.getInterval());
        a.setIntervalForBusiness(e.getInterval());
        a.setEventTitle(e.getTitle());
        // The appointment in the shared list is changed before the request, so the change shows
        // there even if the request fails.
        request(new UpdateAppointment(a));
    }

    boolean shouldModifyUp(CalendarEvent e){
        boolean result = false;
        // Only events with appointment id 0 are checked; events that carry an id are handled by
        // the downward passes.
        if (e.getAppointmentId() == 0){
            Appointment apt = CollectionUtils.find(apts, a -> PingSyncCalInteractor.isAppointmentForEvent(a, e));
            if (apt != null){
                CalendarAppointment calApt = (CalendarAppointment)apt;
                // Joda's isEqual compares the start and end instants. The title check ignores
                // case, so "Lunch" against "lunch" triggers no update.
                if (!e.getInterval().isEqual(apt.getIntervalForBusiness()) ||
                        !StringUtils.equalsIgnoreCase(e.getTitle(), calApt.getEventTitle())){
                    result = true;
                }
            }
        }

        return result;
    }
}
