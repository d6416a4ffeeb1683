/*
 * Runs a step-by-step flow in which the business user books an appointment for a customer by
 * choosing the customer, the services, an employee (only when the business has more than one
 * slot), a start time and an address. Every choice is kept as mutable state on this interactor,
 * and canOpenStage chains each stage on the one before it, so a stage opens only when all earlier
 * choices are valid. save checks canFinish, asks the server whether the employee is free over the
 * computed interval, stores a new address if needed, creates a confirmed manual appointment and
 * sets a reminder. getAllSubservices stays null until loadData has run.
 */
package com.prinorel.quando.interactor.business.appointment;

import com.prinorel.quando.Config;
import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.interactor.AddressGeocoderInteractor;
import com.prinorel.quando.interactor.ReminderInteractor;
import com.prinorel.quando.interactor.business.customers.CustomersInteractor;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.appointment.ManualAppointment;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.calendar.CalendarStructure;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.model.subservice.AppointmentService;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.BusinessSubservicePromotion;
import com.prinorel.quando.model.user.HighlightedUser;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.request.appointment.CreateAppointment;
import com.prinorel.quando.request.appointment.HasFreeTime;
import com.prinorel.quando.request.location.CreateAddress;
import com.prinorel.quando.request.promotion.GetActivePromotionsForBusiness;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.StrJoiner;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.Validate;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;
import org.joda.time.LocalDate;

public class ManualAppointmentInteractor extends CustomersInteractor {
    /**
     * Starts as the business user's own slot and is cleared by selectSubservice when that slot no
     * longer supports the selected services.
     */
    private BusinessSlot employee;
    private User user;

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Static-or-both businesses start with their own address here; any other business starts empty
     * and must pick one in the Address stage.
     */
    private Address address = Address.EMPTY;

    /**
     * Subservices paired with active promotions, filled by loadData.
     */
    private List<BusinessSubservicePromotion> allSubs;
    private List<ManualAptProStage> stages;
    private final List<BusinessSubservice> subservices = new SafeList<>();
    /**
     * Only ever set through setInterval, so it stays inside the allowed creation range and is
     * rounded to the calendar step.
     */
    private DateTime startTime;

    /**
     * initStages and setInterval both read the business from Config, so it must be available
     * before construction.
     */
    public ManualAppointmentInteractor(DateTime startDT, OnComplete<List<HighlightedUser>> onHighlightChanged) {
        super(onHighlightChanged);
        initStages();
        employee = config.getBusinessManager().getBusinessUser();
        if (getBusiness().isStaticOrBoth()) {
            address = getBusiness().getAddress();
        }

        setInterval(startDT);
    }

    /**
     * Ready in two cases: the Address stage is reachable and an address is set, or the Time stage
     * is reachable and the business is purely static, so no address is needed.
     */
    public boolean canFinish() {
        return (canOpenStage(ManualAptProStage.Address) && !address.isEmpty()) || (canOpenStage(ManualAptProStage.Time) && getBusiness().isStatic());
    }

    /**
     * Each case recurses into the previous stage, so Time needs a user, at least one service, a
     * slot that supports those services and a chosen employee. The Employee rule still applies
     * when that stage is not listed. User and any other stage fall through to true.
     */
    public boolean canOpenStage(ManualAptProStage stage) {
        switch (stage) {
            case Time:
                return canOpenStage(ManualAptProStage.Employee) && employee != null;

            case Employee:
                return canOpenStage(ManualAptProStage.Services) && !subservices.isEmpty() && hasEmployeeWhoSupportsServices();

            case Services:
                return user != null;

            case Address:
                return canOpenStage(ManualAptProStage.Time) && getBusiness().isPortableOrBoth();
        }

        return true;
    }

    /**
     * The picker opens at the current start time with the business step and range, and a picked
     * value goes through setInterval before the callback reports true.
     */
    public void clickStartTime(final MainThreadCallback<Boolean> callback) {
        config.getControllers().createDateTimePickerDialog((dt) -> {
            setInterval(dt);
            callback.runOnMain(true);
        }).show(startTime, config.getBusinessManager().getBusinessUser().getBusiness().getCalendarStepInMinutes(), CalendarStructure.getAllowedAppointmentCreationRange());
    }

    public void geocodeAddress(String newAddressStr, MainThreadCallback<Address> callback) {
        new AddressGeocoderInteractor().geocode(newAddressStr, callback);
    }

    public List<BusinessSubservicePromotion> getAllSubservices() {
        return allSubs;
    }

    /**
     * An empty selection gives a zero duration, so getInterval would be a zero-length interval.
     */
    public Duration getDuration() {
        Duration res = new Duration(0);
        for (BusinessSubservice eachSst : subservices) {
            res = res.plus(eachSst.getDurationForBusiness());
        }
        return res;
    }

    public BusinessSlot getEmployee() {
        return employee;
    }

    public List<BusinessSlot> getEmployees() {
        return getBusiness().getSupportingSlots(subservices);
    }

    public Interval getInterval() {
        return new Interval(startTime, getDuration());
    }

    public List<BusinessSubservice> getSelectedSubservices() {
        return subservices;
    }

    public List<ManualAptProStage> getStages() {
        return stages;
    }

    public String getSubservicesString() {
        return StrJoiner.on(", ").join(subservices);
    }

    public User getUser() {
        return user;
    }

    public boolean hasEmployeeWhoSupportsServices() {
        return !getEmployees().isEmpty();
    }

    /**
     * True when the chosen slot is the logged-in manager's own slot.
     */
    public boolean isMe() {
        return employee != null && employee.getId() == config.getBusinessManager().getSlotId();
    }

    public boolean isSelected(BusinessSubservice sst) {
        return CollectionUtils.exists(subservices, new IdPredicate(sst.getId()));
    }

    @Override
    public void loadData() {
        super.loadData();
        allSubs = loadAllSubs();
    }

    /**
     * Validate throws if the flow is incomplete. The free-time check uses the interval built from
     * the current start time and service durations.
     */
    public ReturnValues save() {
        Validate.isTrue(canFinish(), "canFinish()==false");

        if (!request(new HasFreeTime(employee.getId(), getInterval()))) {
            return ReturnValues.IntervalBusy;
        }
        else {
            // An id of zero or less means the address is not stored yet, so it is created first
            // and the new id is written back before the appointment refers to it.
            if (address.getId() <= 0) {
                address.setId(request(new CreateAddress(address)).getId());
            }
            Appointment apt = createApt();
            new ReminderInteractor().setBusinessReminder(apt);
            config.getControllers().getToastController().toastKey("BTOAST_PUSH_SENT");
            return ReturnValues.OK;
        }
    }

    /**
     * Services are matched by id, so selecting one twice adds it once and deselecting removes
     * every entry with that id.
     */
    public void selectSubservice(BusinessSubservice sst, boolean select) {
        if (select && !CollectionUtils.exists(subservices, new IdPredicate(sst.getId()))) {
            subservices.add(sst);
        }

        if (!select) {
            CollectionUtils.filterInverse(subservices, new IdPredicate(sst.getId()));
        }

        // If the selection changes, the chosen employee may no longer support it, so the employee
        // is dropped and has to be picked again.
        if (employee != null && !CollectionUtils.exists(getEmployees(), new IdPredicate(employee.getId()))) {
            employee = null;
        }
    }

    public void setEmployee(BusinessSlot newEmployee) {
        employee = newEmployee;
    }

    /**
     * Looks the id up among the loaded customers and throws when none matches.
     */
    public void setUser(final long userId) {
        final HighlightedUser user = CollectionUtils.find(getAllCustomers(), u -> u.getId() == userId);
        if (user == null) {
            throw new IllegalArgumentException("No user with id " + userId);
        }

        setUser(user);
    }

    public void setUser(User newUser) {
        user = newUser;
    }

    /**
     * The date is clamped into the allowed creation range while keeping the time of day, then
     * rounded with the business calendar step.
     */
    void setInterval(DateTime startDT) {
        LocalDate startDate = TimeUtils.bounded(startDT.toLocalDate(), CalendarStructure.getAllowedAppointmentCreationRange());
        startTime = TimeUtils.roundUp(TimeUtils.dateTime(startDate, startDT.toLocalTime()), getBusiness().getCalendarStepInMinutes());
    }

    /**
     * The customer and business intervals are set to the same value. A single confirmed booking
     * for the selected user is attached, and the server's created appointment is returned.
     */
    private Appointment createApt() {
        ManualAppointment apt = new ManualAppointment();
        apt.setAddress(address);
        apt.setBusiness(getBusiness());
        apt.setInterval(getInterval());
        apt.setIntervalForBusiness(getInterval());
        apt.setSlotId(employee.getId());
        List<AppointmentService> appointmentServices = new SafeList<>();
        for (BusinessSubservice each : subservices) {
            appointmentServices.add(new AppointmentService(each));
        }

        apt.setAppointmentServices(appointmentServices);
        Booking b = new Booking();
        b.setState(AppointmentState.Confirmed);
        b.setUser(user);
        apt.setBookings(SafeList.asList(b));
        return request(new CreateAppointment(apt));
    }

    private Business getBusiness() {
        return Config.get().getBusinessManager().getBusinessUser().getBusiness();
    }

    /**
     * The Employee stage is listed only for businesses with more than one slot. With one slot, the
     * default employee from the constructor stays.
     */
    private void initStages() {
        stages = new SafeList<>();
        stages.add(ManualAptProStage.User);
        stages.add(ManualAptProStage.Services);
        if (getBusiness().getBusinessSlots().size() > 1) {
            stages.add(ManualAptProStage.Employee);
        }
        stages.add(ManualAptProStage.Time);
        stages.add(ManualAptProStage.Address);
    }

    /**
     * Pairs each slot-supported, non-recurring subservice with the business's active promotions.
     */
    private List<BusinessSubservicePromotion> loadAllSubs() {
        List<Promotion> promotions = request(new GetActivePromotionsForBusiness(getBusiness().getId()));

        List<BusinessSubservice> subs = getBusiness().getSlotSupportedNonRecurringBusinessSubservices();
        List<BusinessSubservicePromotion> result = new SafeList<>();
        for (BusinessSubservice each : subs) {
            result.add(BusinessSubservicePromotion.create(each, promotions));
        }

        return result;
    }

    /**
     * Each stage carries the localization keys for its title and subtitle.
     */
    public enum ManualAptProStage {
        User("BMANUAL_USER_TITLE", "BMANUAL_USER_SUBTITLE"),
        Services("BMANUAL_SERVICE_TITLE", "BMANUAL_SERVICE_SUBTITLE"),
        Employee("BMANUAL_EMPLOYEE_TITLE", "BMANUAL_EMPLOYEE_SUBTITLE"),
        Time("BMANUAL_TIME_TITLE", "BMANUAL_TIME_SUBTITLE"),
        Address("BMANUAL_LOCATION_TITLE", "BMANUAL_LOCATION_SUBTITLE");

        private final String titleKey;
        private final String subtitleKey;

        ManualAptProStage(String titleKey, String subtitleKey) {
            this.titleKey = titleKey;
            this.subtitleKey = subtitleKey;
        }

        public String getSubtitleKey() {
            return subtitleKey;
        }

        public String getTitleKey() {
            return titleKey;
        }
    }

    /**
     * IntervalBusy means the employee is not free over the interval and nothing was created.
     */
    public enum ReturnValues {
        OK,
        IntervalBusy
    }
}
