/*
 * Creates server appointments for calendar events that have none yet. start() checks every event
 * against the known appointments, queues one upload task per event that qualifies, and hands the
 * whole batch to the dispatcher in a single call. Each task builds a CalendarAppointment from the
 * event's id, interval and title plus the signed-in business and its slot id, then sends it as a
 * create request.
 */
package com.prinorel.quando.interactor.infra;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.CalendarEvent;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.CalendarAppointment;
import com.prinorel.quando.request.appointment.CreateAppointment;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

class PingSyncCalInteractorUpload extends Interactor {
    /**
     * Appointments already known, used only to tell whether an event is already linked to one.
     */
    private final List<Appointment> apts;
    private final List<CalendarEvent> events;

    public PingSyncCalInteractorUpload(final List<Appointment> apts, final List<CalendarEvent> events) {
        this.apts = apts;
        this.events = events;
    }

    public void start() {
        final List<Runnable> tasks = new SafeList<>();
        for (final CalendarEvent event : events) {
            if (shouldUpload(event)) {
                tasks.add(() -> upload(event));
            }
        }
        // Tasks are queued only after the loop, so every event is checked against the same
        // appointment list before any upload runs.
        config.getDispatcher().dispatchAndWait(tasks);
    }

    /**
     * An event qualifies only if its appointment id is 0 and no appointment in apts matches it per
     * PingSyncCalInteractor.isAppointmentForEvent. For example, an event with appointment id 0
     * that some appointment already matches is skipped.
     */
    boolean shouldUpload(final CalendarEvent event) {
        return event.getAppointmentId() == 0 && !CollectionUtils.exists(apts,
                a -> PingSyncCalInteractor.isAppointmentForEvent(a, event));
    }

    void upload(final CalendarEvent event) {
        final CalendarAppointment a = new CalendarAppointment();
        a.setBusiness(config.getBusinessManager().getBusinessUser().getBusiness());
        a.setSlotId(config.getBusinessManager().getSlotId());
        a.setEventId(event.getEventId());
        // The event's interval is used both as the appointment interval and as the business
        // interval.
        a.setInterval(event.getInterval());
        a.setIntervalForBusiness(event.getInterval());
        a.setEventTitle(event.getTitle());
        request(new CreateAppointment(a));
    }
}
