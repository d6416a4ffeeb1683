/*
 * For each appointment that qualifies and has no event carrying its id yet, builds a business
 * event from it and writes that event to the sync calendar.
 */
package com.prinorel.quando.interactor.infra;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.CalendarEvent;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.RecurringAppointment;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

class PingSyncCalInteractorDownload extends Interactor {
    private final List<Appointment> apts;
    private final List<CalendarEvent> events;

    public PingSyncCalInteractorDownload(List<Appointment> apts, List<CalendarEvent> events){
        this.apts = apts;
        this.events = events;
    }

    public void start() {
        for (Appointment apt : apts){
            // isDownloaded checks the events as loaded before this pass; events written here are
            // not added to that list.
            if (shouldDownload(apt) && !isDownloaded(apt)){
                download(apt);
            }
        }
    }

    void download(Appointment apt){
        CalendarEvent e = CalendarEvent.createForBusiness(apt);
        config.getDeviceCalendarManager().write(config.getBusinessManager().getSyncCalendar(), e);
    }

    boolean isDownloaded(Appointment apt ){
        // An appointment counts as present when any event carries its id as its appointment id.
        return CollectionUtils.exists(events, e -> e.getAppointmentId() == apt.getId());
    }

    /**
     * Each branch overwrites the initial value. Calendar appointments are skipped, and manual or
     * manual-personal ones always qualify. A recurring one qualifies only when its taken count is
     * above zero, so a count of 3 writes and 0 skips. Anything else needs its first booking to be
     * confirmed or completed.
     */
    boolean shouldDownload(Appointment apt){
        boolean result = true;
        if (apt.isCalendar()){
            result = false;
        }else if (apt.isManual() || apt.isManualPersonal()){
            result = true;
        }else if (apt.isRecurring()){
            RecurringAppointment recApt = (RecurringAppointment)apt;
            result = recApt.getTakenCount() > 0;
        }else {
            result = apt.getFirstBooking().getState().isConfirmedOrCompleted();
        }

        return result;
    }
}
