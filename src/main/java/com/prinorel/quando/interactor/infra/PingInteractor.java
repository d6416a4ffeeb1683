/*
 * Decides whether a signed-in business needs a background ping and performs it. shouldPing is the
 * check callers make first; ping launches, refreshes location, starts rapid location tracking when
 * exactly one confirmed appointment starts within the next 15 minutes, and starts a calendar sync
 * for a single-slot business with a sync calendar. Exceptions are printed and swallowed so the
 * dispatched task does not throw.
 */
package com.prinorel.quando.interactor.infra;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.LauncherInteractor;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.model.appointment.RecurringAppointment;
import com.prinorel.quando.request.appointment.GetAppointmentsForSlot;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.Validate;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;

class PingInteractor extends Interactor {

    private static final Duration PING_WINDOW = Duration.standardMinutes(15);

    public void ping() {
        try {
            doPing();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public boolean shouldPing() {
        return config.getBusinessManager().isSignedIn() && (shouldPingLocation() || shouldSyncCalendar());
    }

    Appointment getAppointmentInCurrentInterval() {
        // The window runs from now to now plus 15 minutes; Joda intervals include the start and
        // exclude the end.
        Interval curInterval = new Interval(DateTime.now(), PING_WINDOW);
        List<Appointment> apts = request(new GetAppointmentsForSlot(config.getBusinessManager().getSlotId(), curInterval));

        // Filters the list in place: at 10:00 an appointment starting at 10:10 stays, one starting
        // at 10:15 is dropped by the exclusive end, and it must also have bookings with at least
        // one confirmed.
        CollectionUtils.filter(apts,
                apt -> curInterval.contains(apt.getIntervalForBusiness().getStart())
                        && apt.hasBookings() && hasConfirmed(apt));

        // Null both when none match and when two or more do, so tracking only starts for a single
        // candidate.
        return apts.size() == 1 ? apts.get(0) : null;
    }

    boolean shouldPingLocation() {
        return config.getBusinessManager().lastKnownBusinessPortableOrBoth() && config.getLocaleManager().hasDeviceLocation();
    }

    boolean shouldSyncCalendar() {
        return (config.getBusinessManager().lastKnownBusinessNumOfSlots() == 1) && config.getBusinessManager().getSyncCalendar() != null;
    }

    private void doPing() throws Exception {
        // If launch fails, Validate.isTrue throws IllegalArgumentException, which ping() catches,
        // skipping all work.
        Validate.isTrue(new LauncherInteractor().launch(), "LauncherInteractor=false");

        if(shouldPingLocation()) {
            // The location lookup comes before the update and the appointment search that depend
            // on it.
            config.getDeviceInfo().findLocationSync();
            new LocationUpdateInteractor().update();
            Appointment nextApt = getAppointmentInCurrentInterval();

            if(nextApt != null) {
                new PingRapidLocationInteractor(nextApt).start();
            }
        }

        if(shouldSyncCalendar()) {
            new PingSyncCalInteractor().start();
        }
    }

    private boolean hasConfirmed(Appointment apt) {
        if(apt.isRecurring()) {
            // A recurring appointment counts if any booking is confirmed; otherwise only the first
            // booking's state is checked.
            RecurringAppointment recurrApt = (RecurringAppointment) apt;
            return recurrApt.getBookingsByState(AppointmentState.Confirmed).size() > 0;
        }
        else {
            return apt.getFirstBooking().getState() == AppointmentState.Confirmed;
        }
    }

}
