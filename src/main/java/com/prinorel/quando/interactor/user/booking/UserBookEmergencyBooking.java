/*
 * Finds businesses able to handle an emergency service near the user, ranks them, and books an
 * appointment with the one the user picks. getData loads and ranks the candidates once. book saves
 * any pending card details, finds a free slot, builds the appointment and checks for an
 * overlapping booking. It then either only notifies the business (Overlapping) or creates the
 * appointment on the server first and then notifies it (OK). The appointment field is set by book
 * and is read by getAppointment afterwards.
 */
package com.prinorel.quando.interactor.user.booking;

import com.prinorel.quando.interactor.CoverageAreaInteractor;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.MultiSchedulesInteractor;
import com.prinorel.quando.model.AddressType;
import com.prinorel.quando.model.CreditCardDetails;
import com.prinorel.quando.model.EmergencyBusinessItem;
import com.prinorel.quando.model.EmergencyService;
import com.prinorel.quando.model.NotificationType;
import com.prinorel.quando.model.TypedAddress;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.appointment.EmergencyAppointment;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.model.schedule.ScheduleSearch;
import com.prinorel.quando.model.subservice.AppointmentService;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.request.appointment.CreateAppointment;
import com.prinorel.quando.request.appointment.GetAppointmentsForBusiness;
import com.prinorel.quando.request.appointment.IsBookingExists;
import com.prinorel.quando.request.business.GetEmergencyBusinesses;
import com.prinorel.quando.request.infra.GetEmergencyService;
import com.prinorel.quando.request.location.CreateAddress;
import com.prinorel.quando.request.notification.SendPushToBusiness;
import com.prinorel.quando.request.user.UpdateUser;
import com.prinorel.quando.utils.SafeList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.DateTime;
import org.joda.time.Interval;

public class UserBookEmergencyBooking extends Interactor {

    public enum ReturnValues {
        OK, Overlapping
    }

    /**
     * Filters allBusinesses in place, keeping only businesses inside the area that offer the
     * service, so the caller's list is changed. Businesses whose next free time equals
     * TimeUtils.ZERO are dropped, and the rest are ranked and cut to at most five.
     */
    static List<EmergencyBusinessItem> computeData(final List<Business> allBusinesses,
                                                   final EmergencyService emergencyService, final long myAreaId) {
        CollectionUtils.filter(allBusinesses,
                object -> inArea(myAreaId, object) && findService(object, emergencyService) != null);
        MultiSchedulesInteractor multiSchedulesInteractor = MultiSchedulesInteractor.createForEmergency(allBusinesses);
        List<EmergencyBusinessItem> list = new SafeList<>();
        for (Business b : allBusinesses) {
            BusinessSubservice bs = findService(b, emergencyService);
            DateTime t = multiSchedulesInteractor.getNextFreeForBusinessWithService(b, bs);
            if (!t.equals(TimeUtils.ZERO)) {
                list.add(new EmergencyBusinessItem(b, t, bs, emergencyService.isDay()));
            }
        }
        return sortAndCutFirst5(list);
    }

    /**
     * Matches on the subservice id of the emergency service's service. Returns null when the
     * business does not offer it.
     */
    static BusinessSubservice findService(Business b, EmergencyService es) {
        return CollectionUtils.find(b.getBusinessSubservices(),
                bs -> bs.getSubserviceId() == es.getService().getId());
    }

    /**
     * An area id of 0 or less turns the area filter off. loadData passes 0 when the address is the
     * business's own.
     */
    private static boolean inArea(long myAreaId, Business b) {
        return myAreaId <= 0 || b.isAreaCovered(myAreaId);
    }

    /**
     * Sorts the given list in place. With 7 items it returns a view of the first 5; with 5 or
     * fewer it returns the list itself.
     */
    private static List<EmergencyBusinessItem> sortAndCutFirst5(
            final List<EmergencyBusinessItem> data) {
        Collections.sort(data, new EmergencyBusinessItemComparator());
        return data.size() > 5 ? data.subList(0, 5) : data;
    }

    private EmergencyAppointment appointment;
    private List<EmergencyBusinessItem> data;
    private final String description;
    private final List<String> images;
    private final PaymentMethod method;
    private final TypedAddress address;
    private final long typeId;
    private final String pendingToken;
    private final CreditCardDetails pendingCC;


    public UserBookEmergencyBooking(final long typeId, final String description,
                                    final List<String> images, final TypedAddress address, final PaymentMethod method,
                                    final String pendingToken, final CreditCardDetails pendingCC) {
        this.typeId = typeId;
        this.description = description;
        this.images = images;
        this.address = address;
        this.method = method;
        this.pendingToken = pendingToken;
        this.pendingCC = pendingCC;
    }

    /**
     * Both intervals start at the offered availability. The user interval uses the service
     * duration and the business interval uses the business duration, and the free slot is searched
     * with the business interval. The existence check uses the user interval with the chosen slot.
     */
    public ReturnValues book(final EmergencyBusinessItem ebi) {
        updateCCDetailsIfNecessary();
        Interval userInterval = new Interval(ebi.availability, ebi.subservice.getDuration());
        Interval businessInterval = new Interval(ebi.availability, ebi.subservice.getDurationForBusiness());
        BusinessSlot employee = findEmployee(ebi, businessInterval);
        createAppointment(ebi, userInterval, businessInterval, employee);
        boolean isExists = request(new IsBookingExists(config.getUserManager().getUserId(),
                ebi.business.getId(), employee.getId(), userInterval.getStart(), userInterval.getEnd())).booleanValue();
        ReturnValues ret;
        // On overlap the appointment is not created on the server and its state is left as built.
        // A push is still sent for the current user's booking.
        if (isExists) {
            request(new SendPushToBusiness(appointment.getBookingForCurrentUser().getId(),
                    NotificationType.ScheduleRequest));
            ret = ReturnValues.Overlapping;
        } else {
            // The state is set before createOnServer so that it is part of the created
            // appointment.
            appointment.getBookingForCurrentUser().setState(AppointmentState.PendingServiceProvider);
            createOnServer();
            request(new SendPushToBusiness(appointment.getBookingForCurrentUser().getId(),
                    NotificationType.ScheduleRequest));
            ret = ReturnValues.OK;
        }
        return ret;
    }

    public EmergencyAppointment getAppointment() {
        return appointment;
    }

    public List<EmergencyBusinessItem> getData() {
        if (data == null) {
            loadData();
        }
        return data;
    }

    private void createAppointment(final EmergencyBusinessItem ebi, final Interval userInterval,
                                   final Interval businessInterval, final BusinessSlot employee) {
        appointment = new EmergencyAppointment();
        appointment.setBusiness(ebi.business);
        Booking booking = new Booking();
        booking.setUser(config.getUserManager().getUser());
        booking.setPaymentMethod(method);
        appointment.setBookings(SafeList.asList(booking));
        appointment.getAppointmentServices().add(new AppointmentService(ebi.subservice));
        appointment.setSlotId(employee.getId());
        appointment.setInterval(userInterval);
        appointment.setIntervalForBusiness(businessInterval);
        // An address with id 0 is created on the server first, and the address the server returns
        // is attached instead.
        if (address.address.getId() == 0) {
            appointment.setAddress(request(new CreateAddress(address.address)));
        } else {
            appointment.setAddress(address.address);
        }
        appointment.setDescription(description);
        appointment.setImages(images);
    }

    /**
     * Copies the server-assigned appointment id and booking id onto the local appointment, so the
     * push sent next uses the real booking id.
     */
    private void createOnServer() {
        Appointment created = request(new CreateAppointment(appointment));
        appointment.setId(created.getId());
        appointment.getBookingForCurrentUser().setAppointmentId(created.getId());
        appointment.getBookingForCurrentUser().setId(
                created.getBookingForCurrentUser().getId());
    }

    /**
     * Loads the business's appointments in the interval, then searches its slots for one free for
     * the subservice. Throws a RuntimeException when none is free, and book then stops before
     * creating anything.
     */
    private BusinessSlot findEmployee(final EmergencyBusinessItem ebi, final Interval interval) {
        List<Appointment> apts =
                request(new GetAppointmentsForBusiness(ebi.business.getId(), interval));
        ScheduleSearch scheduleSearch = new ScheduleSearch(ebi.business, interval, apts);
        BusinessSlot found = scheduleSearch.findFreeSlot(interval, ebi.business.getBusinessSlots(),
                SafeList.asList(ebi.subservice));
        if (found == null) {
            throw new RuntimeException("Can't find empty slot with " + interval);
        }
        return found;
    }

    private void loadData() {
        List<Business> allBusinesses = request(new GetEmergencyBusinesses(typeId));
        final EmergencyService emergencyService = request(new GetEmergencyService(typeId));
        long myAreaId = 0;
        if (address.type != AddressType.Business) {
            myAreaId = new CoverageAreaInteractor().getArea(address.address.location);
        }
        data = computeData(allBusinesses, emergencyService, myAreaId);
    }

    /**
     * Runs only when card details are pending. It writes the token, CVV, expiry and email onto the
     * user and saves the user before booking proceeds.
     */
    private void updateCCDetailsIfNecessary() {
        if (pendingCC != null) {
            config.getUserManager().getUser().setCcToken(pendingToken);
            config.getUserManager().getUser().setCcCVV(pendingCC.cvv);
            config.getUserManager().getUser().setCcExpDate(pendingCC.exp);
            config.getUserManager().getUser().setEmail(pendingCC.email);
            request(new UpdateUser());
        }
    }

    static class EmergencyBusinessItemComparator implements Comparator<EmergencyBusinessItem> {

        @Override
        public int compare(final EmergencyBusinessItem lhs, final EmergencyBusinessItem rhs) {
            // Ranks the earliest availability first, and on equal times the business with more
            // likes first. For example, C free at 9:30, B at 10:00 with 7 likes and A at 10:00
            // with 3 likes sort as C, B, A.
            int rc = Long.compare(lhs.availability.getMillis(), rhs.availability.getMillis());
            if (rc == 0) {
                rc = Integer.compare(rhs.business.getTotalLikes(), lhs.business.getTotalLikes());
            }
            return rc;
        }

    }

}
