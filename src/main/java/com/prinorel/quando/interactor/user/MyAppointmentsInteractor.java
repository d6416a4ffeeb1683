/*
 * Fetches the user's appointments and sorts them into completed, canceled, pending and upcoming
 * lists for display. loadData first removes cancelled-by-user and no-state appointments in place.
 * It then derives each group from the remaining list with Utils.subtract and one of the nested
 * predicates, and sorts each group. The pending group is built from three predicates and needs a
 * second request, for booking feedback flags, made through getFeedbackMap. Every predicate reads
 * the booking for the current user, so each appointment is expected to have one.
 */
package com.prinorel.quando.interactor.user;

import com.prinorel.quando.Config;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.model.comparator.AppointmentByUserIntervalComparator;
import com.prinorel.quando.request.appointment.GetBookingsRanks;
import com.prinorel.quando.request.appointment.GetUserMyAppointments;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ComparatorUtils;
import org.apache.commons.collections4.Predicate;

public class MyAppointmentsInteractor extends Interactor {

    /**
     * Immutable holder for the four result lists; the fields are the lists built in loadData, not
     * copies.
     */
    public static class Data {
        public final List<Appointment> completed;
        public final List<Appointment> canceled;
        public final List<Appointment> pending;
        public final List<Appointment> upcoming;

        public Data(List<Appointment> completed, List<Appointment> canceled, List<Appointment> pending,
                    List<Appointment> upcoming) {
            this.completed = completed;
            this.canceled = canceled;
            this.pending = pending;
            this.upcoming = upcoming;
        }
    }

    public Data loadData() {
        List<Appointment> appointments = request(new GetUserMyAppointments());
        // filterInverse removes, in place, every appointment the predicate accepts, so each later
        // step works only on appointments that are neither cancelled by the user nor in state
        // None.
        CollectionUtils.filterInverse(appointments, new InvalidsPredicate());

        List<Appointment> canceled = filterCanceled(appointments);
        List<Appointment> pending = filterPending(appointments);
        List<Appointment> completed = filterCompleted(appointments);
        List<Appointment> upcoming = filterUpcoming(appointments);

        // Past-facing groups use the reverse of the upcoming order, so upcoming and past lists run
        // in opposite directions along the appointment intervals.
        Comparator<Appointment> pastComparator = ComparatorUtils.reversedComparator(AppointmentByUserIntervalComparator.INSTANCE);
        Collections.sort(canceled, pastComparator);
        Collections.sort(pending, pastComparator);
        Collections.sort(completed, pastComparator);
        Collections.sort(upcoming, AppointmentByUserIntervalComparator.INSTANCE);

        return new Data(completed, canceled, pending, upcoming);
    }

    private List<Appointment> filterCanceled(List<Appointment> all) {
        return Utils.subtract(all, new CanceledPredicate());
    }

    private List<Appointment> filterCompleted(List<Appointment> all) {
        return Utils.subtract(all, new CompletedPredicate());
    }

    /**
     * Combines three sub-groups: completed bookings still owed feedback, bookings awaiting payment
     * per the policy, and bookings in state PendingClient. Only the feedback sub-group needs the
     * extra request.
     */
    private List<Appointment> filterPending(List<Appointment> all) {
        List<Appointment> pending = new SafeList<>();
        // The feedback map is fetched for every remaining appointment, not only completed ones, in
        // one request.
        Map<Long, Boolean> mapOfFeedbacks = getFeedbackMap(all);
        pending.addAll(Utils.subtract(all, new PendingFeedbackPredicate(mapOfFeedbacks)));
        pending.addAll(Utils.subtract(all, new PendingPaymentPredicate()));
        pending.addAll(Utils.subtract(all, new PendingClientPredicate()));
        Collections.sort(pending, ComparatorUtils.reversedComparator(AppointmentByUserIntervalComparator.INSTANCE));
        return pending;
    }

    private List<Appointment> filterUpcoming(List<Appointment> all) {
        return Utils.subtract(all, new UpcomingPredicate());
    }

    /**
     * Skips the network call for an empty list and returns an empty map; otherwise the map comes
     * from GetBookingsRanks for the bookings' ids.
     */
    private Map<Long, Boolean> getFeedbackMap(final List<Appointment> allAppointments) {
        Map<Long, Boolean> mapOfFeedbacks = allAppointments.isEmpty() ? new HashMap<Long, Boolean>() :
                request(new GetBookingsRanks(idsOfBookings(allAppointments)));
        return mapOfFeedbacks;
    }

    /**
     * Produces one id per appointment, in list order, taken from the current user's booking.
     */
    private List<Long> idsOfBookings(List<Appointment> apts) {
        List<Long> ids = new SafeList<>();
        for (Appointment appointment : apts) {
            ids.add(appointment.getBookingForCurrentUser().getId());
        }
        return ids;
    }

    static class PendingClientPredicate implements Predicate<Appointment> {
        @Override
        public boolean evaluate(Appointment object) {
            return object.getBookingForCurrentUser().getState() == AppointmentState.PendingClient;
        }
    }

    static class PendingPaymentPredicate implements Predicate<Appointment> {
        @Override
        public boolean evaluate(Appointment object) {
            return Config.get().getPolicy().isBookingPendingPayment(object, object.getBookingForCurrentUser());
        }
    }

    /**
     * Accepts a completed booking only when the feedback map has its booking id, the mapped value
     * is false and the policy allows this user to write feedback. An id missing from the map means
     * the appointment is not treated as pending feedback.
     */
    static class PendingFeedbackPredicate implements Predicate<Appointment> {
        private final Map<Long,Boolean> mapOfFeedbacks;

        public PendingFeedbackPredicate(Map<Long, Boolean> mapOfFeedbacks) {
            this.mapOfFeedbacks = mapOfFeedbacks;
        }

        @Override
        public boolean evaluate(Appointment object) {
            return object.getBookingForCurrentUser().getState() == AppointmentState.Completed &&
                    mapOfFeedbacks.containsKey(object.getBookingForCurrentUser().getId()) &&
                    !mapOfFeedbacks.get(object.getBookingForCurrentUser().getId()) &&
                    Config.get().getPolicy().userCanWriteFeedback(object, object.getBookingForCurrentUser());
        }
    }

    /**
     * A Completed booking can still count as upcoming here while its interval end is in the
     * future; the time check, not the state alone, splits upcoming from completed.
     */
    static class UpcomingPredicate implements Predicate<Appointment> {
        @Override
        public boolean evaluate(Appointment object) {
            AppointmentState state = object.getBookingForCurrentUser().getState();
            return (state == AppointmentState.PendingServiceProvider ||
                    state == AppointmentState.Confirmed ||
                    state == AppointmentState.Completed) && object.getInterval().getEnd().isAfterNow();
        }
    }

    /**
     * Same three states as UpcomingPredicate but with an end before now. An appointment ending
     * exactly now matches neither, since isAfterNow and isBeforeNow are both false at that
     * instant.
     */
    static class CompletedPredicate implements Predicate<Appointment> {
        @Override
        public boolean evaluate(Appointment object) {
            AppointmentState state = object.getBookingForCurrentUser().getState();
            return (state == AppointmentState.Confirmed ||
                    state == AppointmentState.PendingServiceProvider ||
                    state == AppointmentState.Completed)
                    && object.getInterval().getEnd().isBeforeNow();
        }
    }

    static class CanceledPredicate implements Predicate<Appointment> {
        @Override
        public boolean evaluate(Appointment object) {
            return object.getBookingForCurrentUser().getState() == AppointmentState.CancelByServiceProvider;
        }
    }

    /**
     * Used with filterInverse in loadData, so a true result here means the appointment is dropped
     * from every group.
     */
    static class InvalidsPredicate implements Predicate<Appointment> {
        @Override
        public boolean evaluate(Appointment object) {
            AppointmentState state = object.getBookingForCurrentUser().getState();
            return state == AppointmentState.CancelByUser ||
                    state == AppointmentState.None;
        }
    }
}
