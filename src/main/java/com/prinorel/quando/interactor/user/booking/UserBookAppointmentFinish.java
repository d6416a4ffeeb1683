/*
 * Completes a booking from the state collected in a UserBookAppointmentInteractor. It rejects
 * inactive businesses, checks that all four stages are filled, saves pending card details onto the
 * user and, for addresses that are not the business's own, checks the coverage area. It then
 * builds user and business intervals from the selected start, finds a free slot by schedule search
 * or by a matching recurring item, and either adds a booking to an existing recurring appointment
 * or builds, overlap-checks and creates a new appointment. Both success paths notify the business
 * and schedule a screen update; getAppointment returns null until finish has reached one of them.
 */
package com.prinorel.quando.interactor.user.booking;

import com.prinorel.quando.interactor.CoverageAreaInteractor;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentInteractor.ReturnValues;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.AddressType;
import com.prinorel.quando.model.NotificationType;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.appointment.RecurringAppointment;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.calendar.RecurringItem;
import com.prinorel.quando.model.schedule.ScheduleSearch;
import com.prinorel.quando.model.subservice.AppointmentService;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.SlotService;
import com.prinorel.quando.request.appointment.CreateAppointment;
import com.prinorel.quando.request.appointment.CreateBooking;
import com.prinorel.quando.request.appointment.GetAppointment;
import com.prinorel.quando.request.appointment.GetAppointmentsForBusiness;
import com.prinorel.quando.request.appointment.GetRecurringItems;
import com.prinorel.quando.request.appointment.IsBookingExists;
import com.prinorel.quando.request.appointment.UpdateBooking;
import com.prinorel.quando.request.location.CreateAddress;
import com.prinorel.quando.request.notification.SendPushToBusiness;
import com.prinorel.quando.request.user.UpdateUser;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.joda.time.Duration;
import org.joda.time.Interval;

class UserBookAppointmentFinish extends Interactor {

    private final UserBookAppointmentInteractor base;
    private Appointment appointment;
    private Interval intervalForUser, intervalForBusiness;
    private BusinessSlot employee;
    /**
     * Set only by findEmployeeRecurring; a positive value sends finish down the existing recurring
     * appointment path instead of creating one.
     */
    private long existingRecurringAptId;

    public UserBookAppointmentFinish(UserBookAppointmentInteractor base) {
        this.base = base;
    }

    public ReturnValues finish() {
        // Checked before assertInputs, so an inactive business returns Inactive even when stages
        // are incomplete.
        if(!base.business.isActive()) {
            return ReturnValues.Inactive;
        }

        // Throws a RuntimeException naming the first unfinished stage.
        assertInputs();
        // Runs before the coverage check, so card details are saved even if the result is
        // AreaNotCovered.
        updateUserCCIfNecessary();

        if(base.selectedAddress.type != AddressType.Business) {
            long areaId = new CoverageAreaInteractor().getArea(base.selectedAddress.address.location);
            // Any answer other than covered for the address's area ends the flow with
            // AreaNotCovered.
            if(base.business.isAreaCovered(areaId) != true) {
                return ReturnValues.AreaNotCovered;
            }
        }

        // Example: start 10:00 with user durations 30 and 45 minutes gives 10:00 to 11:15;
        // business durations totalling 90 minutes give 10:00 to 11:30.
        intervalForUser = new Interval(base.selectedInterval.getStart(), base.totalDuration());
        intervalForBusiness = new Interval(base.selectedInterval.getStart(), base
                .totalDurationForBusiness());

        // Must run after both intervals are set, since the search uses intervalForBusiness; it may
        // also set existingRecurringAptId.
        employee = findEmployee();

        // An existing recurring appointment skips both appointment creation and the overlap check.
        if(existingRecurringAptId > 0) {
            return finishExistingRecurringApt();
        }

        createAppointmentObj();
        // Checks for an existing booking for this user, business and slot over the user interval.
        boolean isBookingExists = request(new IsBookingExists(config.getUserManager().getUserId(),
                base.business.getId(), employee.getId(), intervalForUser.getStart(),
                intervalForUser.getEnd()));
        if(isBookingExists) {
            return ReturnValues.Overlapping;
        }

        // The state is set on the local object before it is sent, so the server receives it as
        // pending.
        appointment.getBookingForCurrentUser().setState(AppointmentState.PendingServiceProvider);
        createOnServer();

        return finishOK();
    }

    Appointment getAppointment() {
        return appointment;
    }

    private void assertInputs() {
        if(base.selectedSubservices == null || base.selectedSubservices.isEmpty()) {
            throw new RuntimeException("Unfinished stage What");
        }
        if(base.selectedEmployees == null || base.selectedEmployees.isEmpty()) {
            throw new RuntimeException("Unfinished stage Who");
        }
        if(base.selectedInterval == null) {
            throw new RuntimeException("Unfinished stage When");
        }
        if(base.selectedAddress == null) {
            throw new RuntimeException("Unfinished stage Where");
        }
    }

    /**
     * For recurring bookings the selected address is replaced by the matching slot service's
     * recurring address; an id of 0 means unsaved, so the address is created on the server and the
     * returned copy used.
     */
    private Address createAddress() {
        Address address = base.selectedAddress.address;

        if(base.isRecurring) {
            // Depends on employee being set by findEmployee; only the first selected subservice is
            // matched.
            SlotService slotService = CollectionUtils.find(this.employee.getSupportedServices(),
                    new SameSlotServicePredicate(base.selectedSubservices.get(0),
                            base.selectedInterval));
            address = slotService.getRecurringAddress();
        }

        if(address.getId() == 0) {
            address = request(new CreateAddress(address));
        }
        return address;
    }

    /**
     * Builds the local appointment with a single booking for the current user, the discounted
     * services, the chosen slot, both intervals and a saved address.
     */
    private void createAppointmentObj() {

        if(base.isRecurring) {
            appointment = new RecurringAppointment();
            SlotService slotService = CollectionUtils.find(this.employee.getSupportedServices(),
                    new SameSlotServicePredicate(base.selectedSubservices.get(0),
                            base.selectedInterval));
            // Recurring appointments take their capacity from the same slot service used for the
            // recurring address.
            appointment.setCapacity(slotService.getRecurringCapacity());
        } else {
            appointment = new Appointment();
        }

        appointment.setBusiness(base.business);

        Booking booking = new Booking();
        booking.setUser(config.getUserManager().getUser());
        booking.setPaymentMethod(base.paymentMethod);

        if(base.coupon != null) {
            booking.setCouponId(base.coupon.getId());
        }

        appointment.setBookings(SafeList.asList(booking));
        appointment.setAppointmentServices(createAppointmentSubservices());
        appointment.setSlotId(employee.getId());
        appointment.setInterval(intervalForUser);
        appointment.setIntervalForBusiness(intervalForBusiness);

        appointment.setAddress(createAddress());
    }

    /**
     * Each subservice gets the discount of the first promotion relevant at the user start time, or
     * 0 when none applies, e.g. a 20 percent promotion yields 20.
     */
    private List<AppointmentService> createAppointmentSubservices() {
        List<AppointmentService> services = new SafeList<>();
        for(BusinessSubservice bs : base.selectedSubservices) {
            Promotion relevantPromotion = base.findRelevantPromotion(bs, intervalForUser.getStart());
            int discountPercentage = relevantPromotion != null ?
                    relevantPromotion.getDiscountPercentage() : 0;
            AppointmentService appointmentService = new AppointmentService(bs);
            appointmentService.setDiscountPercentage(discountPercentage);
            services.add(appointmentService);
        }
        return services;
    }

    /**
     * A booking returned in the CancelByUser state is reset to PendingServiceProvider and updated
     * on the server. Only the server ids are then copied onto the local appointment, which keeps
     * its other fields.
     */
    private void createOnServer() {
        Appointment created = request(new CreateAppointment(appointment));
        if(created.getBookingForCurrentUser().getState() == AppointmentState.CancelByUser) {
            created.getBookingForCurrentUser().setState(AppointmentState.PendingServiceProvider);
            request(new UpdateBooking(created.getBookingForCurrentUser()));
        }
        appointment.setId(created.getId());
        appointment.getBookingForCurrentUser().setAppointmentId(created.getId());
        appointment.getBookingForCurrentUser().setId(created.getBookingForCurrentUser().getId());
    }

    private BusinessSlot findEmployee() {
        // The recurring choice is read from the when-stage interactor here, while createAddress
        // and createAppointmentObj read base.isRecurring.
        boolean isRecurring = base.getWhenInteractor().isRecurring();
        BusinessSlot freeSlot = isRecurring ? findEmployeeRecurring() : findEmployeeNormal();
        // No free slot is an exception rather than a return value; the message includes the
        // business interval.
        if(freeSlot == null) {
            throw new RuntimeException("Can't find empty slot " + (isRecurring ? "recurring " : "") +
                    "with " + intervalForBusiness);
        }
        return freeSlot;
    }

    /**
     * Loads the business's appointments in the business interval and searches them for a slot
     * among the selected employees that fits the selected subservices.
     */
    private BusinessSlot findEmployeeNormal() {
        List<Appointment> apts = request(
                new GetAppointmentsForBusiness(base.business.getId(), intervalForBusiness));

        ScheduleSearch scheduleSearch = new ScheduleSearch(base.business, intervalForBusiness, apts);
        BusinessSlot freeSlot = scheduleSearch
                .findFreeSlot(intervalForBusiness, base.selectedEmployees, base.selectedSubservices);

        return freeSlot;
    }

    private BusinessSlot findEmployeeRecurring() {
        List<RecurringItem> list;
        // With exactly one selected employee the recurring items are limited to that employee;
        // otherwise only the first subservice filters them.
        if(base.selectedEmployees.size() == 1) {
            list = request(new GetRecurringItems(base.selectedSubservices.get(0),
                    base.selectedEmployees.get(0)));
        } else {
            list = request(new GetRecurringItems(base.selectedSubservices.get(0)));
        }

        // Only an item whose business interval equals the computed one is accepted, so a different
        // start or length finds nothing.
        RecurringItem item = CollectionUtils
                .find(list, recurringItem -> recurringItem.intervalForBusiness.equals(intervalForBusiness));
        if(item == null) {
            return null;
        }
        // An item whose existingAptId is 0 leaves the flow on the new-appointment path.
        existingRecurringAptId = item.existingAptId;
        return base.business.getBusinessSlot(item.slotId);
    }

    private ReturnValues finishExistingRecurringApt() {
        // Builds a pending booking attached to the existing appointment, with the same user,
        // payment method and coupon rules as a new appointment.
        Booking booking = new Booking();
        booking.setUser(config.getUserManager().getUser());
        booking.setPaymentMethod(base.paymentMethod);
        booking.setAppointmentId(existingRecurringAptId);
        booking.setState(AppointmentState.PendingServiceProvider);
        if(base.coupon != null) {
            booking.setCouponId(base.coupon.getId());
        }

        request(new CreateBooking(booking));
        // The appointment is fetched after the booking is created so finishOK and getAppointment
        // use the server's copy.
        appointment = request(new GetAppointment(existingRecurringAptId));
        return finishOK();
    }

    /**
     * Sends the business a schedule request push for the current user's booking, then hands the
     * dispatcher an always-true condition and a callback that shows the request on screen after
     * two minutes.
     */
    private ReturnValues finishOK() {
        request(new SendPushToBusiness(appointment.getBookingForCurrentUser().getId(),
                NotificationType.ScheduleRequest));
        config.getDispatcher().dispatchAfter(() -> true, result -> {
            config.getControllers().getScreenHandler().userAptRequestReceived(appointment);
        }, Duration.standardMinutes(2));

        return ReturnValues.OK;
    }

    /**
     * Runs only when a pending card exists; the token comes from pendingToken and the rest from
     * the card details, then the user is saved with UpdateUser.
     */
    private void updateUserCCIfNecessary() {
        if(base.pendingCC != null) {
            config.getUserManager().getUser().setCcToken(base.pendingToken);
            config.getUserManager().getUser().setCcCVV(base.pendingCC.cvv);
            config.getUserManager().getUser().setCcExpDate(base.pendingCC.exp);
            config.getUserManager().getUser().setEmail(base.pendingCC.email);
            request(new UpdateUser());
        }
    }

    /**
     * Selects the slot service that supports recurring bookings for the given subservice and
     * interval; createAddress and createAppointmentObj both use it, so they find the same service.
     */
    static class SameSlotServicePredicate implements Predicate<SlotService> {
        private final BusinessSubservice subservice;
        private final Interval interval;

        public SameSlotServicePredicate(BusinessSubservice subservice, Interval interval) {
            this.subservice = subservice;
            this.interval = interval;
        }

        @Override
        public boolean evaluate(SlotService object) {
            return object.supportsRecurring(interval, subservice);
        }
    }
}
