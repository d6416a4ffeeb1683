/*
 * Reconciles local appointment state with the server when run as a Runnable. For each role that is
 * signed in and launched, user first and then business, it fetches appointments, keeps only those
 * starting after now, and calls confirm or cancel on one shared AppointmentInteractor according to
 * booking state. Both passes can run in the same call when both roles are active.
 */
package com.prinorel.quando.interactor.infra;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.model.appointment.RecurringAppointment;
import com.prinorel.quando.request.appointment.GetAppointmentsForSlot;
import com.prinorel.quando.request.appointment.GetUserFutureAppointments;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.Duration;
import org.joda.time.Interval;
import org.joda.time.LocalDate;

class PullNotificationsInteractor extends Interactor implements Runnable {
    /**
     * One instance serves every appointment in both the user and the business pass.
     */
    private final AppointmentInteractor appointmentInteractor = new AppointmentInteractor();

    @Override
    public void run() {
        if (config.getUserManager().isSignedInAndLaunched()) {
            handleUserFutureAppointments();
        }
        if (config.getBusinessManager().isSignedInAndLaunched()) {
            handleBusinessFutureAppointments();
        }
    }

    private void handleBusinessFutureAppointments() {
        // The window starts at local midnight today and lasts 14 days. For example, a run at 15:00
        // on day D asks for D 00:00 to D+14 00:00, and the filter below then drops anything that
        // started earlier today.
        final List<Appointment> apts = request(new GetAppointmentsForSlot(config.getBusinessManager().getBusinessUser().getId(),
                new Interval(LocalDate.now().toDateTimeAtStartOfDay(), Duration.standardDays(14))));
        // CollectionUtils.filter removes non-matching items from the list in place, so the list
        // returned by the request must be mutable.
        CollectionUtils.filter(apts, apt -> apt.getInterval().getStart().isAfterNow());
        for (final Appointment futureApt : apts) {
            switch (futureApt.getType()) {
                // Normal and Emergency share one rule based on the first booking; states other
                // than CancelByUser or Confirmed cause no call.
                case Normal:
                case Emergency:
                    if (futureApt.getFirstBooking().getState() == AppointmentState.CancelByUser) {
                        appointmentInteractor.cancelBusinessAppointment(futureApt);
                    } else if (futureApt.getFirstBooking().getState() == AppointmentState.Confirmed) {
                        appointmentInteractor.confirmBusinessAppointment(futureApt);
                    }
                    break;
                // A recurring appointment is confirmed if at least one booking is confirmed,
                // whatever the state of the others, and cancelled only when none are.
                case Recurring:
                    if (((RecurringAppointment) futureApt).getConfirmedBookings().isEmpty()) {
                        appointmentInteractor.cancelBusinessAppointment(futureApt);
                    } else {
                        appointmentInteractor.confirmBusinessAppointment(futureApt);
                    }
                    break;
                // Manual appointments are only ever cancelled here, never confirmed. Types not
                // listed in this switch get no action.
                case Manual:
                    if (futureApt.getFirstBooking().getState() == AppointmentState.CancelByUser) {
                        appointmentInteractor.cancelBusinessAppointment(futureApt);
                    }
                    break;
            }
        }
    }

    private void handleUserFutureAppointments() {
        final List<Appointment> apts = request(new GetUserFutureAppointments());
        CollectionUtils.filter(apts, apt -> apt.getInterval().getStart().isAfterNow());
        for (final Appointment futureApt : apts) {
            // The user pass reads the current user's own booking rather than the first booking.
            // Only Confirmed and CancelByServiceProvider lead to a call.
            final AppointmentState state = futureApt.getBookingForCurrentUser().getState();
            switch (state) {
                case Confirmed:
                    appointmentInteractor.confirmUserAppointment(futureApt);
                    break;
                case CancelByServiceProvider:
                    appointmentInteractor.cancelUserAppointment(futureApt);
                    break;
                default:
                    break;
            }
        }
    }
}
