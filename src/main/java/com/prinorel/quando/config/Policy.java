/*
 * Decides what a client may do with a booking, based on the booking's state, the appointment's
 * time interval and the business's cancellation policy. No state is kept; each rule reads the
 * current time, so answers change as time passes.
 */
package com.prinorel.quando.config;

import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.model.business.Business;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;

public class Policy {

    public boolean isBookingPendingPayment(Appointment appointment, Booking booking) {
        // Pending payment means confirmed, paid by credit card, and the appointment ended within
        // the last 24 hours.
        return booking.getState() == AppointmentState.Confirmed &&
                booking.getPaymentMethod() == PaymentMethod.CreditCard &&
                isInThePastDay(appointment);
    }

    public boolean userCanCancelBooking(Business business, Appointment appointment, Booking booking) {
        boolean result;

        switch (booking.getState()) {
            case PendingClient:
            case PendingServiceProvider:
                result = true;
                break;
            case Confirmed:
                // With a positive cancellation duration, cancelling is allowed only until the
                // start minus that duration; for example, a 2-hour policy and a 10:00 start allow
                // cancelling until 08:00. A zero or negative policy allows cancelling up to the
                // appointment's end, even after it has started.
                result = business.getCancellationPolicy().isLongerThan(Duration.ZERO) ?
                        DateTime.now().isBefore(appointment.getInterval().getStart().minus(business.getCancellationPolicy())) :
                        DateTime.now().isBefore(appointment.getInterval().getEnd());
                break;
            // Every other state cannot be cancelled.
            default:
                result = false;
        }

        return result;
    }

    public boolean userCanWriteFeedback(Appointment appointment, Booking booking) {
        // Feedback requires both an ended appointment and a Completed booking.
        return appointment.getInterval().getEnd().isBeforeNow() &&
                booking.getState() == AppointmentState.Completed;
    }

    //region PRIVATE

    private boolean isInThePastDay(Appointment appointment) {
        // The interval runs from one day before now to now; Joda's contains includes the start but
        // excludes the end, so future end times and an end exactly at now do not count.
        return new Interval(Duration.standardDays(1), DateTime.now()).contains(appointment.getInterval().getEnd());
    }

    //endregion

}
