/*
 * Runs the business-side screen for one occurrence of a recurring appointment. It loads the
 * occurrence with its bookings and feedback ranks, picks the single action to offer, and carries
 * that action out against the server. An occurrence with id 0 is not stored yet, and
 * createDummyRecurringIfNeeded saves it before a booking is added or the instance is cancelled.
 * Work for each booking is bundled as tasks and run with dispatchAndWait, mostly through
 * BusinessAppointmentInteractor. The appointment and feedbacks fields are shared state that
 * loadData replaces, so getAction reflects feedback only after loadData has run.
 */
package com.prinorel.quando.interactor.business.appointment;

import com.prinorel.quando.Config;
import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.interactor.business.customers.CustomersInteractor;
import com.prinorel.quando.model.NotificationType;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.model.appointment.RecurringAppointment;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.calendar.CalendarStructure;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.model.subservice.AppointmentService;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.SlotService;
import com.prinorel.quando.model.user.HighlightedUser;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.presenter.DurationPresenter;
import com.prinorel.quando.presenter.RecurringAppointmentPresenter;
import com.prinorel.quando.request.appointment.CreateAppointment;
import com.prinorel.quando.request.appointment.CreateAppointmentServiceRelation;
import com.prinorel.quando.request.appointment.CreateBooking;
import com.prinorel.quando.request.appointment.DeleteAppointment;
import com.prinorel.quando.request.appointment.GetAppointment;
import com.prinorel.quando.request.appointment.GetAppointmentsRecurringForSlot;
import com.prinorel.quando.request.appointment.GetBookingsRanks;
import com.prinorel.quando.request.appointment.HasFreeTime;
import com.prinorel.quando.request.appointment.UpdateAppointment;
import com.prinorel.quando.request.businessslot.UpdateSlotServiceRelation;
import com.prinorel.quando.request.notification.SendPushToUser;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.Validate;
import org.joda.time.Duration;

/**
 * Extends CustomersInteractor so that the customer list it loads can be narrowed to users not
 * already booked on this occurrence.
 */
public class RecurringAppointmentInteractor extends CustomersInteractor {
    /**
     * Replaced by the fetched appointment in loadData when the id is non-zero; otherwise it keeps
     * what the constructor set.
     */
    private RecurringAppointment appointment;
    /**
     * Maps booking id to whether that booking has feedback, as returned by GetBookingsRanks; a
     * missing or null entry counts as no feedback.
     */
    private Map<Long, Boolean> feedbacks = new HashMap<>();

    /**
     * Starts from a bare appointment holding only the id and the business, so loadData must run to
     * fill in the slot, interval, bookings and services.
     */
    public RecurringAppointmentInteractor(long appointmentId, OnComplete<java.util.List<HighlightedUser>> onHighlightChanged) {
        super(onHighlightChanged);

        appointment = new RecurringAppointment();
        appointment.setId(appointmentId);
        appointment.setBusiness(getBusiness());
    }

    /**
     * Uses the given appointment and attaches the current business to it; with id 0, loadData
     * fetches nothing and this object is used as passed.
     */
    public RecurringAppointmentInteractor(RecurringAppointment appointment, OnComplete<java.util.List<HighlightedUser>> onHighlightChanged) {
        super(onHighlightChanged);

        this.appointment = appointment;
        this.appointment.setBusiness(getBusiness());
    }

    public boolean canAddCustomer() {
        return !appointment.isFullCapacity();
    }

    /**
     * Shows a chooser of durations; picking one sends every booking a delay push with the whole
     * minutes, e.g. a 15-minute entry sends "15". Returns OK at once, so the real result arrives
     * only through onComplete.
     */
    public ReturnValues clickDelay(MainThreadCallback<Boolean> onComplete) {
        //Duration selection
        List<String> durationStrings = new SafeList<>();
        for (Duration duration : BusinessAppointmentInteractor.DELAY_DURATIONS)
            durationStrings.add(new DurationPresenter().present(duration));

        // The chosen index is valid for DELAY_DURATIONS because durationStrings was built from
        // that list in the same order.
        config.getControllers().createSingleChoiceDialog(index -> {
            List<Runnable> tasks = new SafeList<>();
            for (Booking booking : appointment.getAllBookings()) {
                tasks.add(() -> request(new SendPushToUser(booking.getId(), NotificationType.DelayedAppointment, String.valueOf(BusinessAppointmentInteractor.DELAY_DURATIONS.get(index).getStandardMinutes()))));
            }
            // Waits for every push before showing the toast and reporting success.
            config.getDispatcher().dispatchAndWait(tasks);

            config.getControllers().getToastController().toastKey("BTOAST_APT_DELAY_SENT");
            onComplete.runOnMain(true);
        }).show(durationStrings);

        return ReturnValues.OK;
    }

    /**
     * Checks capacity, then asks the server whether the slot is free over this interval, and only
     * then writes anything.
     */
    public ReturnValues doAddCustomer(User customer) {
        if (!canAddCustomer())
            return ReturnValues.NotEnoughCapacity;

        boolean hasFreeTime = request(new HasFreeTime(appointment.getSlotId(), appointment.getIntervalForBusiness(), SafeList.asList(appointment.getId()))).booleanValue();
        if (!hasFreeTime)
            return ReturnValues.IntervalBusy;

        // Must run before createBooking, because the booking takes appointment.getId(), which
        // would still be 0 for an unsaved occurrence.
        createDummyRecurringIfNeeded();
        createBooking(customer);

        config.getControllers().getToastController().toastKey("BTOAST_PUSH_SENT");

        return ReturnValues.OK;
    }

    /**
     * Requires a normalized reason of 5 to 150 characters inclusive, e.g. "sick" (4) is rejected.
     * It then cancels future occurrences of the series and switches off the recurring flag on the
     * matching slot service.
     */
    public ReturnValues doCancelAllInstances(String cancelReason) {
        String message = Utils.normalize(cancelReason);
        if (message.length() < 5 || message.length() > 150)
            return ReturnValues.InvalidCancelReason;

        cancelAllFutureSameRecurringApts(message);
        removeRecurringFromSlotService();
        return ReturnValues.OK;
    }

    /**
     * Refuses occurrences whose end has passed; the occurrence is saved first so that the capacity
     * update in cancelThisInstance has a record to change.
     */
    public ReturnValues doCancelThisInstance(String cancelReason) {
        if (appointment.getIntervalForBusiness().getEnd().isBeforeNow())
            return ReturnValues.CantCancelPastApt;

        String message = Utils.normalize(cancelReason);
        if (message.length() < 5 || message.length() > 150)
            return ReturnValues.InvalidCancelReason;

        createDummyRecurringIfNeeded();
        cancelThisInstance(message);

        return ReturnValues.OK;
    }

    /**
     * All pending bookings must fit together: with capacity 5, 3 taken and 3 pending, 3 + 3 = 6 >
     * 5 is rejected, and none of them is confirmed.
     */
    public ReturnValues doConfirm() {
        int takenPlusHover = appointment.getBookingsByState(AppointmentState.PendingServiceProvider).size();

        if (appointment.getTakenCount() + takenPlusHover > appointment.getCapacity())
            return ReturnValues.NotEnoughCapacity;

        boolean hasFreeTime = request(new HasFreeTime(appointment.getSlotId(), appointment.getIntervalForBusiness(), SafeList.asList(appointment.getId()))).booleanValue();
        if (!hasFreeTime)
            return ReturnValues.IntervalBusy;

        List<Booking> waitingConfirmation = appointment.getBookingsByState(AppointmentState.PendingServiceProvider);
        List<Runnable> tasks = new SafeList<>();

        for (Booking booking : waitingConfirmation) {
            tasks.add(() -> new BusinessAppointmentInteractor(appointment, booking).doConfirm());
        }

        config.getDispatcher().dispatchAndWait(tasks);

        return ReturnValues.OK;
    }

    /**
     * Asks for feedback only from bookings with no true entry in feedbacks.
     */
    public void doRequestFeedback() {
        List<Runnable> tasks = new SafeList<>();
        for (Booking booking : getBookingsWithoutFeedback()) {
            tasks.add(() -> new BusinessAppointmentInteractor(appointment, booking).doRequestFeedback());
        }
        config.getDispatcher().dispatchAndWait(tasks);
    }

    /**
     * The first matching rule wins. No bookings gives Cancel, and any pending booking gives
     * Confirm. Mixed confirmed and completed bookings, or all completed with feedback, fall
     * through to None.
     */
    public Action getAction() {
        if (appointment.getAllBookings().isEmpty())
            return Action.Cancel;

        if (!appointment.getBookingsByState(AppointmentState.PendingServiceProvider).isEmpty())
            return Action.Confirm;

        if (appointment.areAllBookingsWithState(AppointmentState.Confirmed))
            return Action.SendDelay;

        if (appointment.areAllBookingsWithState(AppointmentState.Completed) && !getBookingsWithoutFeedback().isEmpty())
            return Action.RequestFeedback;

        return Action.None;
    }

    public RecurringAppointment getAppointment() {
        return appointment;
    }

    public RecurringAppointmentPresenter getPresenter() {
        return new RecurringAppointmentPresenter(appointment, getAction());
    }

    public BusinessSlot getSlot() {
        // CollectionUtils.find returns null when no business slot has this slot id.
        return CollectionUtils.find(getBusiness().getBusinessSlots(), new IdPredicate(appointment.getSlotId()));
    }

    @Override
    public void loadData() {
        super.loadData();

        // Id 0 means nothing is stored, so fetching, feedback loading and customer filtering are
        // all skipped.
        if (appointment.getId() != 0) {
            Appointment foundApt = request(new GetAppointment(appointment.getId()));
            // Throws IllegalArgumentException before the cast if the stored appointment is not
            // recurring.
            Validate.isTrue(foundApt.isRecurring());

            appointment = (RecurringAppointment) foundApt;
            // Canceled bookings are dropped first, so their users count as available again and no
            // ranks are requested for them.
            appointment.removeCanceledBookings();
            feedbacks = request(new GetBookingsRanks(IdPredicate.idsOf(new SafeList<>(appointment.getAllBookings()))));
            filterAvailableCustomers();
        }
    }

    /**
     * Shows the staff choice only when the business has more than one slot.
     */
    public boolean shouldShowWho() {
        return getBusiness().getBusinessSlots().size() > 1;
    }

    private void cancelAllFutureSameRecurringApts(String cancelReason) {
        // Fetches this slot's recurring appointments across the allowed creation range, then keeps
        // only those not yet ended that belong to the same series.
        List<Appointment> allApts = request(new GetAppointmentsRecurringForSlot(appointment.getSlotId(), CalendarStructure.getAllowedAppointmentCreationRange()));
        List<Runnable> tasks = new SafeList<>();
        // The loop variable hides the field: this.appointment is the series being cancelled, and
        // appointment is each fetched occurrence.
        for (Appointment appointment : allApts) {
            if (appointment.getIntervalForBusiness().getEnd().isBeforeNow()) // Da skipa aem vetehove
                continue;

            if (!this.appointment.isSameRecurring(appointment))
                continue;

            for (Booking booking : appointment.getAllBookings()) {
                tasks.add(() -> new BusinessAppointmentInteractor(appointment, booking).doCancel(cancelReason));
            }

            // Only stored occurrences are deleted; for those with id 0, only their bookings are
            // cancelled.
            if (appointment.getId() != 0)
                tasks.add(() -> request(new DeleteAppointment(appointment.getId())));
        }
        config.getDispatcher().dispatchAndWait(tasks);
    }

    /**
     * Cancels every booking, then keeps the occurrence but sets its capacity to 0 and saves it,
     * rather than deleting it.
     */
    private void cancelThisInstance(String reason) {
        List<Runnable> tasks = new SafeList<>();
        for (Booking booking : appointment.getAllBookings()) {
            tasks.add(() -> new BusinessAppointmentInteractor(appointment, booking).doCancel(reason));
        }
        config.getDispatcher().dispatchAndWait(tasks);

        appointment.setCapacity(0);
        request(new UpdateAppointment(appointment));
    }

    /**
     * Books the customer directly as confirmed with cash payment. The server's returned booking is
     * appended to a copy of the list, so local state matches without a reload.
     */
    private void createBooking(User customer) {
        Booking booking = new Booking();
        booking.setAppointmentId(appointment.getId());
        booking.setPaymentMethod(PaymentMethod.Cash);
        booking.setState(AppointmentState.Confirmed);
        booking.setUser(customer);

        Booking created = request(new CreateBooking(booking));
        // Builds a new list instead of adding to getAllBookings, then stores it with setBookings.
        List<Booking> newBookings = new SafeList<>(appointment.getAllBookings());
        newBookings.add(created);

        appointment.setBookings(newBookings);
    }

    /**
     * For an unsaved occurrence, it creates the appointment, adopts the new id and links the first
     * appointment service. An empty service list throws at get(0).
     */
    private void createDummyRecurringIfNeeded() {
        if (appointment.getId() == 0) {
            long id = request(new CreateAppointment(appointment)).getId();
            appointment.setId(id);
            request(new CreateAppointmentServiceRelation(appointment.getId(), ((AppointmentService) appointment.getAppointmentServices().get(0)).getId(), 0, false));
        }
    }

    /**
     * Removes in place, from the list getAllCustomers returns, every user whose id matches a
     * booking's user id, then publishes the rest with setUsers.
     */
    private void filterAvailableCustomers() {
        List<HighlightedUser> allCustomers = getAllCustomers();
        CollectionUtils.filter(allCustomers, o -> {
            final HighlightedUser user = (HighlightedUser) o;
            return !CollectionUtils.exists(appointment.getAllBookings(), p -> {
                Booking booking = (Booking) p;
                return booking.getUserId() == user.getId();
            });
        });
        setUsers(allCustomers);
    }

    private List<Booking> getBookingsWithoutFeedback() {
        List<Booking> bookingsWithoutFeedback = new SafeList<>();
        for (Booking booking : appointment.getAllBookings()) {
            // BooleanUtils.toBoolean treats a null entry as false, so bookings missing from
            // feedbacks are included.
            if (!BooleanUtils.toBoolean(feedbacks.get(booking.getId())))
                bookingsWithoutFeedback.add(booking);
        }
        return bookingsWithoutFeedback;
    }

    private Business getBusiness() {
        // Reads the business from the global Config rather than from the appointment, so both
        // constructors attach the logged-in business.
        return Config.get().getBusinessManager().getBusinessUser().getBusiness();
    }

    /**
     * Picks the first slot service of this slot that is recurring and supports this interval with
     * the first appointment service, then saves it with recurring set to false.
     */
    private void removeRecurringFromSlotService() {
        SlotService slotService = CollectionUtils.find(getSlot().getSupportedServices(), o -> {
            SlotService object = (SlotService) o;
            return object.isRecurring() && object.supportsRecurring(appointment.getIntervalForBusiness(), (BusinessSubservice) appointment.getAppointmentServices().get(0));
        });

        slotService.setRecurring(false);
        request(new UpdateSlotServiceRelation(slotService));
    }

    /**
     * The single action button that getAction chooses for the screen.
     */
    public enum Action {Confirm, SendDelay, RequestFeedback, None, Cancel}

    /**
     * Outcome codes of the do* methods and clickDelay; every non-OK code listed here is returned
     * before any change is sent to the server.
     */
    public enum ReturnValues {
        OK,
        InvalidDelayMinutes,
        InvalidCancelReason,
        NotEnoughCapacity,
        CantCancelPastApt,
        IntervalBusy
    }

}
