/*
 * Runs a two-way sync between the business's appointments for its single slot and the events of
 * the device's sync calendar, within a window that starts at today's midnight. start checks its
 * preconditions, fixes the window, and loads both lists. It then runs three passes that push
 * appointments to the calendar, reloads the events, and runs three passes that push calendar
 * changes back to the server. Every pass gets the same appointment list by reference, and the last
 * three see the reloaded events. The last-sync time is stored only after all six passes return
 * without throwing.
 */
package com.prinorel.quando.interactor.infra;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.LauncherInteractor;
import com.prinorel.quando.model.CalendarEvent;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.CalendarAppointment;
import com.prinorel.quando.model.business.BusinessUser;
import com.prinorel.quando.request.appointment.GetAppointmentsForSlot;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.LocalDate;

class PingSyncCalInteractor extends Interactor {
    /**
     * Null until start runs; loadApts and loadEvents both read it, so it must be set first.
     */
    private Interval intervalToSync;

    /**
     * These fields are handed to the pass objects by reference, so any change a pass makes to an
     * appointment is seen by the passes after it.
     */
    List<Appointment> apts;
    List<CalendarEvent> events;

    /**
     * Matches only calendar-origin appointments by event id; the isCalendar check short-circuits
     * before the cast, so other appointment types return false instead of failing the cast.
     */
    static boolean isAppointmentForEvent(Appointment apt, CalendarEvent e){
        return
                apt.isCalendar() &&
                        StringUtils.equals(((CalendarAppointment) apt).getEventId(), e.getEventId());
    }

    public PingSyncCalInteractor(){
    }

    public Interval getIntervalToSync() {
        return intervalToSync;
    }

    public void start() {
        assertConditions();
        int weeksToSync = getUser().getBusiness().getCalendarWeeksForward();
        DateTime start = LocalDate.now().toDateTimeAtStartOfDay();
        // A setting of zero or below falls back to 12 weeks; with 4, the window runs from today's
        // midnight to midnight four weeks later.
        DateTime time = weeksToSync > 0? start.plusWeeks(weeksToSync) : start.plusWeeks(12);

        intervalToSync = new Interval(start, time);

        // The appointments load once; the events load again before the upward passes.
        loadApts();
        loadEvents();

        new PingSyncCalInteractorDownload(apts, events).start();
        new PingSyncCalInteractorModifyDown(apts, events).start();
        new PingSyncCalInteractorDeleteDown(apts, events).start();

        // Since things have been added from the download, we reload the list of events
        loadEvents();

        // The upward passes see the reloaded events, which include those the downward passes just
        // wrote.
        new PingSyncCalInteractorUpload(apts, events).start();
        new PingSyncCalInteractorModifyUp(apts, events).start();
        new PingSyncCalInteractorDeleteUp(apts, events).start();

        config.getBusinessManager().setLastCalendarSync(DateTime.now());
    }

    /**
     * Each failed check throws IllegalArgumentException with its message, so start stops before
     * touching either side; exactly one business slot is required because the appointments are
     * loaded for a single slot id.
     */
    void assertConditions(){
        Validate.isTrue(config.getBusinessManager().isSignedIn(), "Not signed in");
        Validate.isTrue(LauncherInteractor.isDataReady(), "Launcher data is not ready");
        Validate.isTrue(config.getBusinessManager().getSyncCalendar() != null, "SyncCalendar is null");
        Validate.isTrue(
                getUser().getBusiness().getBusinessSlots().size() == 1,
                "Business has " + getUser().getBusiness().getBusinessSlots().size() + " slots");
    }

    private BusinessUser getUser(){
        return config.getBusinessManager().getBusinessUser();
    }

    private void loadApts(){
        apts = request(new GetAppointmentsForSlot(
                config.getBusinessManager().getSlotId(),
                intervalToSync));
    }

    private void loadEvents(){
        events = config.getDeviceCalendarManager().getEvents(config.getBusinessManager().getSyncCalendar(), intervalToSync);
    }




}
