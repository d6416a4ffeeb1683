/*
 * Drives the business-side screen for one user's booking on an appointment: it loads the
 * appointment and that booking, builds a presenter, and handles staff actions such as
 * rescheduling, switching the employee slot, sending a delay notice, editing services, confirming
 * and cancelling. Each click method opens a dialog from the configured controllers, and the
 * dialog's delegate makes the server requests, then either calls the MainThreadCallback with true
 * or shows a toast and leaves the callback uncalled. Every free-time check passes the
 * appointment's own id as an exclusion so the appointment never blocks itself. The appointment,
 * booking and screenPresenter fields are shared mutable state; the public constructor leaves them
 * null, so loadData must finish before any click or do method runs.
 */
package com.prinorel.quando.interactor.business.appointment;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.DateTimePickerDialog;
import com.prinorel.quando.config.controllers.MultiChoiceDialog;
import com.prinorel.quando.config.controllers.SingleChoiceDialog;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.ReminderInteractor;
import com.prinorel.quando.interactor.infra.LifecycleInteractor;
import com.prinorel.quando.model.Coupon;
import com.prinorel.quando.model.NotificationType;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.appointment.RecurringAppointment;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.calendar.CalendarStructure;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.model.predicate.RelevantPromotionPredicate;
import com.prinorel.quando.model.subservice.AppointmentService;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.presenter.BusinessAppointmentScreenPresenter;
import com.prinorel.quando.presenter.DurationPresenter;
import com.prinorel.quando.request.GetCoupon;
import com.prinorel.quando.request.appointment.CreateAppointmentServiceRelation;
import com.prinorel.quando.request.appointment.DeleteAppointmentServices;
import com.prinorel.quando.request.appointment.GetAppointment;
import com.prinorel.quando.request.appointment.GetBookingCanceledText;
import com.prinorel.quando.request.appointment.HasFreeTime;
import com.prinorel.quando.request.appointment.UpdateAppointment;
import com.prinorel.quando.request.appointment.UpdateBooking;
import com.prinorel.quando.request.notification.SendPushToUser;
import com.prinorel.quando.request.promotion.GetActivePromotionsForBusiness;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.Utils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;

public class BusinessAppointmentInteractor extends Interactor {

    /**
     * Outcomes of doCancel and doConfirm; doCancel can return OK, InvalidCancelReason or
     * CantCancelPastApt, doConfirm can return OK, InvalidCapacityFull or IntervalBusy, and
     * IntervalBusy is not used by doCancel.
     */
    public enum ReturnValues {
        OK,
        InvalidCancelReason,
        IntervalBusy,
        InvalidCapacityFull,
        CantCancelPastApt
    }

    /**
     * Delay choices shown by clickDelay, in dialog order, so the selected index maps straight back
     * into this list; the minutes sent to the client are 10, 15, 30 and 60.
     */
    static final List<Duration> DELAY_DURATIONS = SafeList.asList(
            Duration.standardMinutes(10), Duration.standardMinutes(15),
            Duration.standardMinutes(30), Duration.standardHours(1));

    private final long appointmentId;
    private final long userId;
    private Appointment appointment;
    private Booking booking;
    private BusinessAppointmentScreenPresenter screenPresenter;

    /**
     * Stores only the ids; appointment, booking and presenter stay null until loadData fetches
     * them.
     */
    public BusinessAppointmentInteractor(long appointmentId, long userId) {
        this.appointmentId = appointmentId;
        this.userId = userId;
    }

    /**
     * Takes objects that are already loaded, so loadData is not needed; the user id comes from the
     * booking and the presenter is built at once.
     */
    BusinessAppointmentInteractor(Appointment appointment, Booking booking) {
        this.appointmentId = appointment.getId();
        this.userId = booking.getUserId();
        this.appointment = appointment;
        this.booking = booking;
        this.screenPresenter = new BusinessAppointmentScreenPresenter(appointment, booking);
    }

    /**
     * The picker opens at the current client-facing start, moves in the business's calendar step
     * and is limited to the allowed creation range; a busy target shows a toast and never calls
     * the callback.
     */
    public void clickChangeTime(final MainThreadCallback<Boolean> callback) {
        config.getControllers().createDateTimePickerDialog(new DateTimePickerDialog.DateTimePickerDelegate() {
            @Override
            public void onSelectDateTime(DateTime newDate) {
                if (doChangeTime(newDate)) {
                    callback.runOnMain(true);
                } else {
                    config.getControllers().getToastController().toastKey("BTOAST_APT_BUSY");
                }
            }
        }).show(appointment.getInterval().getStart(),
                config.getBusinessManager().getBusinessUser().getBusiness().getCalendarStepInMinutes(),
                CalendarStructure.getAllowedAppointmentCreationRange());
    }

    /**
     * Rebuilds only the in-memory service list of the appointment from the chosen subservices;
     * applyNewSubsWithPromotion is what writes the matching rows to the server. The lookup of each
     * previous service reads the old list, so it must happen before setAppointmentServices
     * replaces it.
     */
    private void addSubsWithPromotionToAppointment(List<BusinessSubservice> newSubservices) {
        List<Promotion> promotions = request(new GetActivePromotionsForBusiness(getBusiness().getId()));

        SafeList<AppointmentService> selectedBusinessSubservices = new SafeList<>();
        for (BusinessSubservice businessSubservice : newSubservices) {
            AppointmentService service = new AppointmentService(businessSubservice);
            AppointmentService previousService = CollectionUtils.find(appointment.getAppointmentServices(), new IdPredicate(businessSubservice.getId()));
            // A service is flagged as business-created when it is new to the appointment or
            // already carried that flag; a service the client had chosen keeps the flag false.
            if (previousService == null || previousService.isCreatedByBusiness()) {
                service.setCreatedByBusiness(true);
            }
            //Apply the discount of the first relevant promotion, if any
            Promotion promotion = (Promotion) CollectionUtils.find(promotions, new RelevantPromotionPredicate(
                    SafeList.asList(businessSubservice), appointment.getInterval()));
            // With no relevant promotion the service keeps whatever default discount
            // AppointmentService starts with.
            if (promotion != null) {
                service.setDiscountPercentage(promotion.getDiscountPercentage());
            }

            selectedBusinessSubservices.add(service);
        }

        appointment.setAppointmentServices(selectedBusinessSubservices);
    }

    /**
     * Lists only slots that support all current services and preselects the appointment's slot by
     * id; if that slot is not among them, selected stays -1.
     */
    public void clickChooseEmployee(final MainThreadCallback<Boolean> callback) {
        final List<BusinessSlot> availableSlots = getBusiness().getSupportingSlots(new SafeList<>(appointment.getAppointmentServices()));
        List<String> strs = new SafeList<>();
        int selected = -1;
        for (int i = 0; i < availableSlots.size(); i++) {
            strs.add(availableSlots.get(i).getName());
            if (availableSlots.get(i).getId() == appointment.getSlotId()) {
                selected = i;
            }
        }
        config.getControllers().createSingleChoiceDialog(new SingleChoiceDialog.SingleChoiceDelegate() {
            @Override
            public void onSelect(int which) {
                // The chosen slot is checked over the business duration of the current services,
                // so a slot that is free for the client view but busy for the business is refused
                // and nothing is saved.
                if (!isSlotAvailable(availableSlots.get(which))) {
                    config.getControllers().getToastController().toastKey("BTOAST_APT_INVALID_NOT_AVAILABLE_SLOT");
                    return;
                }
                config.getControllers().getAnalyticsController().analytics(new AnalyticsEvent("BN_Apt_ClickChooseEmployee")
                        .param(AnalyticsEvent.AnalyticsParam.AppointmentID, appointment.getId())
                        .param(AnalyticsEvent.AnalyticsParam.UserID, config.getUserManager().getUserId())
                        .param(AnalyticsEvent.AnalyticsParam.ServiceProviderSlotID, availableSlots.get(which).getId())
                );
                // The slot change is sent to the server before the callback, so the screen
                // refreshes with the stored value.
                appointment.setSlotId(availableSlots.get(which).getId());
                request(new UpdateAppointment(appointment));
                callback.runOnMain(true);
            }
        }).show(strs, selected);
    }

    /**
     * Labels come from DurationPresenter for each entry of DELAY_DURATIONS; only a notification
     * goes out, the appointment interval itself is not moved.
     */
    public void clickDelay(final MainThreadCallback<Boolean> callback) {
        List<String> strs = new SafeList<>();
        for (Duration duration : DELAY_DURATIONS) {
            strs.add(new DurationPresenter().present(duration));
        }
        config.getControllers().createSingleChoiceDialog(new SingleChoiceDialog.SingleChoiceDelegate() {
            @Override
            public void onSelect(int which) {
                // The delay is sent as whole minutes in text, for example the last option sends
                // "60".
                request(new SendPushToUser(booking.getId(), NotificationType.DelayedAppointment, String.valueOf(DELAY_DURATIONS.get(which).getStandardMinutes())));
                config.getControllers().getToastController().toastKey("BTOAST_APT_DELAY_SENT");
                callback.runOnMain(true);
            }
        }).show(strs);
    }

    /**
     * The boolean array is shared with the dialog delegate: it starts true for every subservice
     * whose id is already on the appointment and is updated as the user toggles items.
     */
    public void clickEditServices(final MainThreadCallback<Boolean> callback) {
        final List<BusinessSubservice> allSubs = getAvailableSubservices();
        final boolean[] selectedIndexes = new boolean[allSubs.size()];
        final List<String> strs = new SafeList<>();
        for (int i = 0; i < allSubs.size(); i++) {
            strs.add(allSubs.get(i).getSubservice().getName());
            selectedIndexes[i] = CollectionUtils.exists(appointment.getAppointmentServices(), new IdPredicate(allSubs.get(i).getId()));
        }
        config.getControllers().createMultiChoiceDialog(new MultiChoiceDialog.MultiChoiceDelegate() {
            @Override
            public boolean isSelected(int which) {
                return selectedIndexes[which];
            }

            @Override
            public void setSelected(int which, boolean selected) {
                selectedIndexes[which] = selected;
            }

            @Override
            public void onDismiss() {
                // Runs once the dialog closes and gathers every checked subservice in list order.
                List<BusinessSubservice> subs = new SafeList<>();
                for (int i = 0; i < allSubs.size(); i++) {
                    if (selectedIndexes[i]) {
                        subs.add(allSubs.get(i));
                    }
                }
                // An empty selection is refused before any request, so an appointment can never be
                // left without services.
                if (subs.isEmpty()) {
                    config.getControllers().getToastController().toastKey("BTOAST_APT_INVALID_SERVICE");
                } else if (!applyNewDuration(subs)) {
                    config.getControllers().getToastController().toastKey("BTOAST_APT_BUSY");
                } else {
                    // Reached only after applyNewDuration has already stored the new intervals, so
                    // the services and the length change together from the user's view.
                    applyNewSubsWithPromotion(subs);
                    request(new SendPushToUser(booking.getId(), NotificationType.AppointmentServicesChanged));
                    callback.runOnMain(true);
                }
            }

        }).show(strs);
    }

    /**
     * The past-appointment guard applies only to bookings not pending on either side; a booking
     * still pending on the provider or client can be cancelled even after its business end time.
     */
    public ReturnValues doCancel(String reason) {
        if (booking.getState() != AppointmentState.PendingServiceProvider &&
                booking.getState() != AppointmentState.PendingClient &&
                appointment.getIntervalForBusiness().getEnd().isBeforeNow()) {
            return ReturnValues.CantCancelPastApt;
        }

        String normalizedReason = Utils.normalize(reason);
        // Bounds are inclusive on the normalized text: a 4-character reason is refused, 5 and 150
        // characters are accepted.
        if (normalizedReason.length() < 5 || normalizedReason.length() > 150) {
            return ReturnValues.InvalidCancelReason;
        }

        // The booking state is stored first, then reminders for this appointment are dropped and
        // the ping delay reset, and the client is told last with the normalized reason.
        booking.setState(AppointmentState.CancelByServiceProvider);
        request(new UpdateBooking(booking));
        new ReminderInteractor().removeAllReminders(appointmentId);
        LifecycleInteractor.resetBusinessPingDelay();
        request(new SendPushToUser(booking.getId(), NotificationType.CancelAppointment, normalizedReason));

        return ReturnValues.OK;
    }

    /**
     * Capacity is tested before any request, so a full recurring appointment never reaches the
     * free-time check.
     */
    public ReturnValues doConfirm() {
        // Confirming adds one seat: with capacity 5 and 5 taken, 6 > 5 gives InvalidCapacityFull,
        // while 4 taken gives 5 and passes.
        if (appointment.isRecurring()
                && ((RecurringAppointment) appointment).getTakenCount() + 1 > appointment.getCapacity()) {
            return ReturnValues.InvalidCapacityFull;
        } else if (!request(new HasFreeTime(appointment.getSlotId(), appointment.getIntervalForBusiness(), SafeList.asList(appointment.getId())))) {
            return ReturnValues.IntervalBusy;
        }

        // The state changes only after both checks pass; then a business reminder is set and the
        // client gets the schedule response.
        booking.setState(AppointmentState.Confirmed);
        request(new UpdateBooking(booking));

        new ReminderInteractor().setBusinessReminder(appointment);
        LifecycleInteractor.resetBusinessPingDelay();

        request(new SendPushToUser(booking.getId(), NotificationType.ScheduleResponse));

        return ReturnValues.OK;
    }

    public void doRequestFeedback() {
        request(new SendPushToUser(booking.getId(), NotificationType.RequestFeedback));
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public Booking getBooking() {
        return booking;
    }

    public BusinessAppointmentScreenPresenter getPresenter() {
        return screenPresenter;
    }

    /**
     * The appointment is fetched synchronously because the booking and presenter depend on it; the
     * cancellation text and coupon are queued as tasks that each fill a separate presenter field,
     * and dispatchAndWait returns only after they finish, so the presenter is complete when
     * loadData returns.
     */
    public void loadData() {
        List<Runnable> tasks = new SafeList<>();

        appointment = request(new GetAppointment(appointmentId));
        booking = appointment.getBookingForUser(userId);
        screenPresenter = new BusinessAppointmentScreenPresenter(appointment, booking);

        if (
                booking.getState() == AppointmentState.CancelByUser ||
                        booking.getState() == AppointmentState.CancelByServiceProvider) {
            tasks.add(() -> {
                // The request returns a map keyed by booking id, so the text for this booking is
                // read out by its own id.
                String cancellationReason = request(new GetBookingCanceledText(booking.getId())).get(booking.getId());
                screenPresenter.setCancellationReason(cancellationReason);
            });
        }

        // A coupon id of 0 marks a booking with no coupon, and no request is made.
        if (booking.getCouponId() != 0) {
            tasks.add(() -> {
                Coupon coupon = request(new GetCoupon(booking.getCouponId()));
                screenPresenter.setCoupon(coupon);
            });
        }

        config.getDispatcher().dispatchAndWait(tasks);
    }

    private Business getBusiness() {
        return config.getBusinessManager().getBusinessUser().getBusiness();
    }

    /**
     * CollectionUtils.filter removes in place every non-recurring subservice the appointment's
     * current slot does not support, and that same filtered list is returned.
     */
    private List<BusinessSubservice> getAvailableSubservices() {
        List<BusinessSubservice> allSubs = getBusiness().getBusinessSubservicesNonRecurrings();
        BusinessSlot slot = getBusiness().getBusinessSlot(appointment.getSlotId());
        CollectionUtils.filter(allSubs, object -> slot.supports((BusinessSubservice) object));
        return allSubs;
    }

    /**
     * Sums the business durations of the current services and lays them from the business start;
     * for example 30 and 15 minutes at 10:00 give 10:00 to 10:45.
     */
    private boolean isSlotAvailable(BusinessSlot slot) {
        Duration occupiedTime = Duration.ZERO;
        for (BusinessSubservice subservice : appointment.getAppointmentServices()) {
            occupiedTime = occupiedTime.plus(subservice.getDurationForBusiness());
        }

        Interval interval = new Interval(appointment.getIntervalForBusiness().getStart(), occupiedTime);
        return request(new HasFreeTime(slot.getId(), interval, SafeList.asList(appointment.getId())));
    }

    /**
     * All service rows of the appointment are deleted on the server first, then one relation per
     * new service is created with its discount and business flag; the creates go through the
     * dispatcher and this method waits for all of them.
     */
    private void applyNewSubsWithPromotion(List<BusinessSubservice> newSubservices) {
        request(new DeleteAppointmentServices(appointmentId));
        addSubsWithPromotionToAppointment(newSubservices);

        List<Runnable> tasks = new SafeList<>();
        for (AppointmentService newService : appointment.getAppointmentServices()) {
            tasks.add(() -> {
                Boolean b = request(new CreateAppointmentServiceRelation(appointmentId, newService.getId(),
                        newService.getDiscountPercentage(), newService.isCreatedByBusiness()));
            });
        }
        config.getDispatcher().dispatchAndWait(tasks);
    }

    /**
     * Client-facing and business durations are summed separately, and only the business one is
     * checked for free time. For example services of 30/40 and 20/20 minutes give a 50-minute
     * interval and a 60-minute business interval, both starting at the current client-facing
     * start.
     */
    private boolean applyNewDuration(List<BusinessSubservice> newSubservices) {
        Duration newDuration = Duration.ZERO, newDurationForBusiness = Duration.ZERO;
        for (BusinessSubservice businessSubservice : newSubservices) {
            newDuration = newDuration.plus(businessSubservice.getDuration());
            newDurationForBusiness = newDurationForBusiness.plus(businessSubservice.getDurationForBusiness());
        }
        boolean hasFreeTime = request(new HasFreeTime(appointment.getSlotId(), new Interval(appointment.getInterval().getStart(), newDurationForBusiness), SafeList.asList(appointment.getId())));
        if (!hasFreeTime) {
            return false;
        }

        Interval newInterval = new Interval(appointment.getInterval().getStart(), newDuration);
        Interval newIntervalForBusiness = new Interval(appointment.getInterval().getStart(), newDurationForBusiness);
        appointment.setInterval(newInterval);
        appointment.setIntervalForBusiness(newIntervalForBusiness);
        request(new UpdateAppointment(appointment));
        return true;
    }

    /**
     * Moves both intervals to the new start while keeping their lengths; for example a 45-minute
     * business interval moved to 14:00 is checked as 14:00 to 14:45. On success the booking goes
     * back to PendingClient, so the client has to accept the new time.
     */
    boolean doChangeTime(DateTime newTime) {
        Interval newIntervalForBusiness = new Interval(newTime, appointment.getIntervalForBusiness().toDuration());
        Interval newInterval = new Interval(newTime, appointment.getInterval().toDuration());

        boolean hasFreeTime = request(new HasFreeTime(appointment.getSlotId(), newIntervalForBusiness, SafeList.asList(appointment.getId())));
        if (!hasFreeTime) {
            return false;
        }

        // The old start must be saved before setInterval overwrites it, since the push below sends
        // it to the client.
        appointment.setOriginalStart(appointment.getInterval().getStart());

        appointment.setInterval(newInterval);
        appointment.setIntervalForBusiness(newIntervalForBusiness);
        booking.setState(AppointmentState.PendingClient);

        request(new UpdateAppointment(appointment));
        request(new UpdateBooking(booking));
        request(new SendPushToUser(booking.getId(), NotificationType.ClientScheduleRequest, appointment.getOriginalStart().toString()));
        config.getControllers().getToastController().toastKey("BTOAST_PUSH_SENT");

        return true;
    }
}
