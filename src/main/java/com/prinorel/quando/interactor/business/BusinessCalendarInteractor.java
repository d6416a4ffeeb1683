/*
 * Builds the business-side appointment calendar for one selected staff slot, which defaults to the
 * logged-in business user. createCache keys the appointment cache by that slot's id. populate
 * fills each week's days with overlapping appointments plus placeholders for recurring services
 * that have no booked instance, drops zero-capacity entries, and converts each day into agenda
 * items. clickEmployee switches the slot and resets the cache. A static boolean kept in local
 * storage records the last-seen-week choice.
 */
package com.prinorel.quando.interactor.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.interactor.AppointmentCalendarInteractor;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.RecurringAppointment;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.calendar.AppointmentCache;
import com.prinorel.quando.model.calendar.BusinessAgendaCalendarItem;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.model.calendar.CalendarStructure;
import com.prinorel.quando.model.calendar.CalendarWeek;
import com.prinorel.quando.model.comparator.AppointmentByBusinessIntervalComparator;
import com.prinorel.quando.model.comparator.ManagerFirstComparator;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.model.subservice.AppointmentService;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.SlotService;
import com.prinorel.quando.utils.SafeList;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;
import org.joda.time.LocalDate;

public class BusinessCalendarInteractor extends AppointmentCalendarInteractor {
    private static final String LAST_SEEN_WEEK = "BusinessCalendarInteractor_LastSeenWeek";
    /**
     * Its id keys the cache, and its supported services produce the recurring placeholders;
     * clickEmployee replaces it and resetCache refreshes it.
     */
    private BusinessSlot selectedEmployee;

    public static boolean isLastSeenWeek() {
        return BooleanUtils.toBoolean(Config.get().getLocalStorage().load(LAST_SEEN_WEEK));
    }

    public static void setLastSeenWeek(boolean lastSeenWeek) {
        Config.get().getLocalStorage().save(LAST_SEEN_WEEK, String.valueOf(lastSeenWeek));
    }

    public BusinessCalendarInteractor(MainThreadCallback<LocalDate> callback) {
        this(callback, Config.get().getBusinessManager().getBusinessUser());
    }

    public BusinessCalendarInteractor(MainThreadCallback<LocalDate> callback, BusinessSlot selectedEmployee) {
        super(callback, false, CalendarStructure.createForBusiness());
        this.selectedEmployee = selectedEmployee;
    }

    public void clickEmployee(MainThreadCallback<Boolean> clickCallback) {
        List<BusinessSlot> slots = new SafeList<>(getBusiness().getBusinessSlots());
        // The dialog's indices refer to this manager-first sorted copy, so slots.get(index) in the
        // callback picks the row that was tapped; checked stays -1 if the current slot is missing.
        Collections.sort(slots, new ManagerFirstComparator());
        List<String> strs = new SafeList<>();
        int checked = -1;
        for (int i = 0; i < slots.size(); i++) {
            strs.add(slots.get(i).getName() + (slots.get(i).isManager() ? " \u265b" : ""));
            if (slots.get(i).getId() == selectedEmployee.getId()) {
                checked = i;
            }
        }
        config.getControllers().createSingleChoiceDialog(index -> {
            selectedEmployee = slots.get(index);
            // The cache is rebuilt so that it uses the newly chosen slot's id, and only then is
            // true delivered on the main thread.
            resetCache();
            clickCallback.runOnMain(true);
        }).show(strs, checked);
    }

    @Override
    public Business getBusiness() {
        return config.getBusinessManager().getBusinessUser().getBusiness();
    }

    public BusinessSlot getSelectedEmployee() {
        return selectedEmployee;
    }

    /**
     * The item is swapped in place for the entries it expands into; for example, an item at index
     * 2 that itemizes into three entries puts them at indices 2–4 and shifts later items by two.
     * The item must be in the day's list.
     */
    public void openItem(BusinessAgendaCalendarItem item) {
        List<BusinessAgendaCalendarItem> items = getDay(item.getDate()).getAsBusinessAgendaCalendarItem();
        int index = items.indexOf(item);
        items.remove(index);
        items.addAll(index, item.itemize());
    }

    @Override
    public void resetCache() {
        super.resetCache();
        // If the selected slot is the business user, the reference is replaced by the manager's
        // current business user object.
        if (selectedEmployee.getId() == config.getBusinessManager().getBusinessUser().getId()) {
            selectedEmployee = config.getBusinessManager().getBusinessUser();
        }
    }

    @Override
    protected AppointmentCache createCache(MainThreadCallback<LocalDate> callback) {
        return AppointmentCache.createForBusinessSide(selectedEmployee.getId(), callback);
    }

    @Override
    protected void populate(CalendarWeek week, List<Appointment> list) {
        Collections.sort(list, AppointmentByBusinessIntervalComparator.INSTANCE);

        for (CalendarDay day : week.days) {
            day.setLoading(false);

            Interval dayInterval = day.getDate().toInterval();
            // Overlap is tested instead of the start date, so an appointment that crosses midnight
            // is listed on every day it touches.
            List<Appointment> dayList = CollectionUtils.select(list, o -> o.getIntervalForBusiness().overlaps(dayInterval), new SafeList<>());
            dayList.addAll(createDummyRecurrings(day.getDate(), dayList));
            // Placeholders go through this capacity filter too, so a recurring service with
            // capacity 0 adds nothing.
            CollectionUtils.filter(dayList, o -> o.getCapacity() > 0);
            day.setItems(BusinessAgendaCalendarItem.itemizeAppointmentsForDay(dayList, day.getDate()));
        }
    }

    // Placeholder appointments for recurring services of the selected employee that have no real instance on this date
    List<Appointment> createDummyRecurrings(LocalDate date, List<Appointment> allApts) {
        List<Appointment> result = new SafeList<>();

        // A placeholder is made only when the service recurs, its weekday matches the date, and
        // the day's list has no real recurring instance of it.
        for (SlotService slotService : selectedEmployee.getSupportedServices()) {
            if (slotService.isRecurring()
                    && slotService.getRecurringDayOfWeek().isSameDay(date)
                    && !existsAptInstanceWithRecurring(allApts, slotService)) {
                result.add(createDummyRecurring(date, slotService));
            }
        }

        return result;
    }

    private RecurringAppointment createDummyRecurring(LocalDate date, SlotService slotService) {
        RecurringAppointment apt = new RecurringAppointment();
        // Start is the date at the recurring time of day, and the length is the subservice's
        // business duration; 10:00 and 45 minutes give 10:00–10:45, which is set as both interval
        // and business interval.
        DateTime start = TimeUtils.dateTime(date, slotService.getRecurringTimeOfDay());
        Duration duration = getBusiness().getBusinessSubservice(slotService.getServiceId()).getDurationForBusiness();
        Interval interval = new Interval(start, duration);

        apt.setBusiness(getBusiness());
        apt.setInterval(interval);
        apt.setIntervalForBusiness(interval);
        apt.setSlotId(selectedEmployee.getId());
        apt.getAppointmentServices().add(new AppointmentService(getBusiness().getBusinessSubservice(slotService.getServiceId())));
        apt.setCapacity(slotService.getRecurringCapacity());
        apt.setAddress(slotService.getRecurringAddress());

        return apt;
    }

    private boolean existsAptInstanceWithRecurring(List<Appointment> allApts, SlotService slotService) {
        // Only recurring appointments with exactly one service count; that service is cast to
        // BusinessSubservice, and supportsRecurring decides whether it and the interval match.
        return CollectionUtils.exists(allApts, o -> o.isRecurring() && o.getAppointmentServices().size() == 1 && slotService.supportsRecurring(o.getIntervalForBusiness(), (BusinessSubservice) o.getAppointmentServices().get(0)));
    }
}
