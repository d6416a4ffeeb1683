/*
 * Walks a business user through choosing a service, a slot (shown as the employee), a weekday and
 * time, a capacity and an address, and then saves these as a recurring slot-service relation.
 * canOpenStage chains the Stage steps so that each step needs every earlier choice, and canSave
 * gates save. save checks the chosen weekday and time against the business workhours and rejects
 * an equal recurring entry on the same slot. It then stores the address if it is new, removes the
 * service's non-recurring relations from all slots, creates the recurring relation and refetches
 * the business. All choices live in mutable fields on one instance.
 */
package com.prinorel.quando.interactor.business.appointment;

import com.prinorel.quando.Config;
import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.interactor.AddressGeocoderInteractor;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.business.BusinessLoginInteractor;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.model.predicate.UniqueBaseIdPredicate;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.SlotService;
import com.prinorel.quando.request.businessslot.CreateSlotServiceRelation;
import com.prinorel.quando.request.businessslot.DeleteSlotServiceRelation;
import com.prinorel.quando.request.location.CreateAddress;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.Utils;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.Validate;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class CreateRecurringAppointmentInteractor extends Interactor
{
    /**
     * Upper bound that selectCapacity passes to Utils.truncate together with MINIMUM_CAPACITY.
     */
    public static final int MAXIMUM_CAPACITY = 999;

    public static final int MINIMUM_CAPACITY = 1;

    /**
     * Starts at 6, and save uses this value when selectCapacity is never called, because canSave
     * does not check capacity.
     */
    private int selectedCapacity = 6;

    private BusinessSubservice selectedService;

    private BusinessSlot selectedEmployee;

    private DayOfSundayWeek selectedDay;

    private LocalTime selectedTime;

    /**
     * Starts as the Address.EMPTY sentinel, which canSave rejects, so saving needs either the
     * address preloaded by the constructor or one given to selectAddress.
     */
    private Address selectedAddress = Address.EMPTY;

    public enum ReturnValues
    {
        OK,
        NotInWorkhours,
    }

    @Getter
    @AllArgsConstructor
    public enum Stage
    {
        Service("BMANUAL_SERVICE_TITLE", "BMANUAL_SERVICE_SUBTITLE"),
        Employee("BMANUAL_EMPLOYEE_TITLE", "BMANUAL_EMPLOYEE_SUBTITLE"),
        DayTime("BMANUAL_TIME_TITLE", "BMANUAL_TIME_SUBTITLE"),
        Capacity("BMANUAL_PARTCIPANTS_TITLE", "BMANUAL_PARTCIPANTS_SUBTITLE"),
        Address("BMANUAL_LOCATION_TITLE", "BMANUAL_LOCATION_SUBTITLE"),;

        private final String titleKey;

        private final String subtitleKey;
    }

    public CreateRecurringAppointmentInteractor()
    {
        // A static or mixed business gets its own address preselected, since its Address stage may
        // never open.
        if (getBusiness().isStaticOrBoth())
            selectedAddress = getBusiness().getAddress();
    }

    public List<BusinessSubservice> getAvailableSubservices()
    {
        return CollectionUtils.select(getBusiness().getBusinessSubservices(), new UniqueBaseIdPredicate(), new SafeList<>());
    }

    public boolean shouldShowWho()
    {
        return config.getBusinessManager().getBusinessUser().getBusiness().getBusinessSlots().size() > 1;
    }

    public boolean canSelectEmployee()
    {
        return getSelectedService() != null;
    }

    /**
     * Each case requires the previous stage plus that stage's own choice. For example, with a
     * service and an employee chosen but no time, DayTime returns true and Capacity false. Address
     * also needs a portable-or-both business.
     */
    public boolean canOpenStage(Stage stage)
    {
        switch (stage)
        {
            case Service:
                return true;
            case Employee:
                return selectedService != null;
            case DayTime:
                return canOpenStage(Stage.Employee) && selectedEmployee != null;
            case Capacity:
                return canOpenStage(Stage.DayTime) && selectedDay != null && selectedTime != null;
            case Address:
                return canOpenStage(Stage.Capacity) && getBusiness().isPortableOrBoth();
            default:
                return true;
        }
    }

    /**
     * Requires the service, employee, day and time (through the Capacity stage) and a non-empty
     * address, but not an openable Address stage. A static-only business therefore relies on the
     * address preloaded in the constructor.
     */
    public boolean canSave()
    {
        return canOpenStage(Stage.Capacity) && !selectedAddress.isEmpty();
    }

    public void selectCapacity(int capacity)
    {
        selectedCapacity = Utils.truncate(MINIMUM_CAPACITY, capacity, MAXIMUM_CAPACITY);
    }

    public void selectEmployee(BusinessSlot employee)
    {
        selectedEmployee = employee;
    }

    public int getSelectedCapacity()
    {
        return selectedCapacity;
    }

    /**
     * Adds the service's business duration to the start time. Joda LocalTime wraps past midnight,
     * so 23:30 plus 60 minutes gives 00:30. Returns null until both a service and a time are
     * chosen.
     */
    public LocalTime getEndTime()
    {
        return getSelectedService() == null || getSelectedTime() == null ? null : getSelectedTime().plus(getSelectedService().getDurationForBusiness().toPeriod());
    }

    public void geocode(String address, MainThreadCallback<Address> callback)
    {
        new AddressGeocoderInteractor().geocode(address, callback);
    }

    public void selectAddress(Address address)
    {
        // Null or empty input is ignored, so once set the address can be replaced but never
        // cleared.
        if (address != null && !address.isEmpty())
            selectedAddress = address;
    }

    /**
     * Needs selectedDay and selectedTime to be set. The date is moved to the chosen ISO weekday
     * within the current week, so on a Wednesday, choosing Monday gives the Monday two days
     * earlier at the chosen time.
     */
    DateTime getAsDateTime()
    {
        return LocalDate.now().withDayOfWeek(selectedDay.getDayOfIsoWeek()).toDateTime(selectedTime);
    }

    void selectDay(DayOfSundayWeek dayOfWeek)
    {
        this.selectedDay = dayOfWeek;
    }

    void selectTime(LocalTime time)
    {
        this.selectedTime = time;
    }

    public ReturnValues save()
    {
        // Throws IllegalArgumentException when called before every required choice is made.
        Validate.isTrue(canSave(), "canSave()==false");

        if (!getBusiness().getWorkhours().isOpen(getAsDateTime()))
        {
            return ReturnValues.NotInWorkhours;
        }

        if (existsSameRecurringWithBaseSubserviceDateTimeAndSlot())
        {
            return ReturnValues.NotInWorkhours; // duplicates are reported with the same value
        }

        // create the address if it has not been stored yet
        if (selectedAddress.getId() == 0)
        {
            selectedAddress = request(
                new CreateAddress(selectedAddress)
            );
        }

        deleteNonRecurringsInstancesFromAllSlots();
        createSlotService();
        // Runs after both the deletions and the creation so the refetched business reflects both
        // changes.
        BusinessLoginInteractor.refetchBusiness();

        return ReturnValues.OK;
    }

    private void createSlotService()
    {
        SlotService	slotService = new SlotService(selectedService.getId());
        slotService.setSlotId(selectedEmployee.getId());
        slotService.setRecurring(true);
        slotService.setRecurringCapacity(selectedCapacity);
        slotService.setRecurringDayOfWeek(selectedDay);
        slotService.setRecurringTimeOfDay(selectedTime);
        slotService.setRecurringAddress(selectedAddress);
        request(
            new CreateSlotServiceRelation(slotService)
        );
    }

    /**
     * Scans every slot of the business, not only the selected one, and queues a delete request for
     * each non-recurring relation to the selected service. The queued requests are handed together
     * to the dispatcher's dispatchAndWait before the method returns.
     */
    private void deleteNonRecurringsInstancesFromAllSlots()
    {
        List<Runnable> tasks = new SafeList<>();
        for (final BusinessSlot slot : getBusiness().getBusinessSlots())
        {
            for (final SlotService slotService : slot.getSupportedServices())
            {
                if (slotService.getServiceId() == selectedService.getId() && !slotService.isRecurring())
                {
                    tasks.add(() -> {
                        Boolean b = request(
                            new DeleteSlotServiceRelation(slot.getId(), slotService.getServiceId())
                        );
                    });
                }
            }
        }
        config.getDispatcher().dispatchAndWait(tasks);
    }

    private boolean existsSameRecurringWithBaseSubserviceDateTimeAndSlot()
    {
        // Looks only at the selected employee's relations. A match needs the same weekday, an
        // equal time, and an underlying business subservice with the same subservice id, so a
        // different business subservice that shares that subservice id also counts as a duplicate.
        return CollectionUtils.exists(
            getSelectedEmployee().getSupportedServices(),
            (SlotService obj) ->
                obj.getRecurringDayOfWeek() == selectedDay &&
                obj.getRecurringTimeOfDay().equals(selectedTime) &&
                getBusiness().getBusinessSubservice(obj.getServiceId()).getSubserviceId() ==
                    getSelectedService().getSubserviceId()
        );
    }

    public BusinessSubservice getSelectedService()
    {
        return selectedService;
    }

    public void selectService(BusinessSubservice selectedService)
    {
        // With exactly one slot the employee is chosen automatically, matching shouldShowWho
        // returning false. Otherwise the employee is cleared, so changing the service closes the
        // DayTime and later stages until an employee is picked again.
        this.selectedService = selectedService;
        if (getBusiness().getBusinessSlots().size() == 1)
        {
            selectEmployee(getBusiness().getBusinessSlots().get(0));
        }
        else
        {
            this.selectedEmployee = null;
        }
    }

    public BusinessSlot getSelectedEmployee()
    {
        return selectedEmployee;
    }

    public DayOfSundayWeek getSelectedDay()
    {
        return selectedDay;
    }

    public LocalTime getSelectedTime()
    {
        return selectedTime;
    }

    public Address getSelectedAddress()
    {
        return selectedAddress;
    }

    private Business getBusiness()
    {
        return config.getBusinessManager().getBusinessUser().getBusiness();
    }

    public void clickChooseDayTime(final MainThreadCallback<Boolean> callback)
    {
        final List<String> strs = new SafeList<>();
        int selected = -1;
        // Builds labels for the ISO indexes 0 to 6 and remembers the index of the current day, or
        // -1 when no day is chosen yet.
        for (int i = 0; i < 7; i++)
        {
            strs.add(string(DayOfSundayWeek.fromIso(i).getLongKey()));
            if (selectedDay != null && selectedDay.equals(DayOfSundayWeek.fromIso(i)))
                selected = i;
        }
        config.getControllers().createSingleChoiceDialog(index ->
        {
            DayOfSundayWeek day = DayOfSundayWeek.fromIso(index);

            // Without an earlier choice, the picker opens at the current time rounded up by the
            // business calendar step.
            final LocalTime startTime =
                selectedTime == null ?
                    TimeUtils.roundUpTruncateToMidnight(LocalTime.now(), Config.get().getBusinessManager().getBusinessUser().getBusiness().getCalendarStepInMinutes()) :
                    selectedTime;

            config.getControllers().createTimePickerDialog(time ->
            {
                // The day and time are assigned together only once a time is picked, so choosing a
                // day alone changes no state.
                selectedDay = day;
                selectedTime = time;
                callback.runOnMain(true);
            })
                .show(
                    startTime,
                    config.getBusinessManager().getBusinessUser().getBusiness().getCalendarStepInMinutes()
                );
        })
            .show(strs, selected);
    }
}
