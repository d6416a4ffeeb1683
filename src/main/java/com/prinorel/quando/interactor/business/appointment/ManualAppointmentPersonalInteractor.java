/*
 * Backs the editing of a business's manual personal appointment, which is time blocked for one
 * employee slot. It holds the chosen employee, an all-day flag and a Joda Interval. The date, time
 * and employee pickers write each selection back into that state and then call the caller's
 * callback on the main thread. Date and time changes go through setInterval, which rebuilds the
 * interval from the current one so that edits accumulate. save validates the title, asks the
 * server whether the slot is free, then creates or updates, resetting reminders either way.
 * Whether the appointment field is null decides create versus update, and create fills it, so a
 * later save on the same instance updates.
 */
package com.prinorel.quando.interactor.business.appointment;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.DatePickerDialog;
import com.prinorel.quando.config.controllers.SingleChoiceDialog;
import com.prinorel.quando.config.controllers.TimePickerDialog;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.ReminderInteractor;
import com.prinorel.quando.model.ManualPersonalIntervalBuilder;
import com.prinorel.quando.model.appointment.ManualPersonalAppointment;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.calendar.CalendarStructure;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.request.appointment.CreateAppointment;
import com.prinorel.quando.request.appointment.DeleteAppointment;
import com.prinorel.quando.request.appointment.HasFreeTime;
import com.prinorel.quando.request.appointment.UpdateAppointment;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.Utils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class ManualAppointmentPersonalInteractor extends Interactor {
    private boolean allDay = false;
    /**
     * Field initializers run before each constructor body, so every constructor starts with the
     * business user's own slot and replaces it only when a matching slot or an initial employee is
     * given.
     */
    private BusinessSlot employee = config.getBusinessManager().getBusinessUser();
    // if null, will be created, otherwise updated
    private ManualPersonalAppointment appointment;
    /**
     * Never edited in place; every change assigns a newly built Interval, so getters always
     * reflect the latest picker choice.
     */
    private Interval interval;

    public ManualAppointmentPersonalInteractor(final ManualPersonalAppointment appointment) {
        // Looks up the appointment's slot id among the business slots; if no slot matches, the
        // default business-user slot stays selected.
        final BusinessSlot slot = CollectionUtils.find(getBusiness().getBusinessSlots(), new IdPredicate(appointment.getSlotId()));
        if (slot != null) {
            this.employee = slot;
        }
        this.appointment = appointment;
        // Starts from the interval the appointment stores for the business, passed through the
        // builder rather than used as is.
        this.interval = new ManualPersonalIntervalBuilder(getBusiness(), appointment.getIntervalForBusiness()).build();
    }

    public ManualAppointmentPersonalInteractor() {
        // Leaves appointment null, so save will create; the builder alone decides the initial
        // interval.
        this.interval = new ManualPersonalIntervalBuilder(getBusiness()).build();
    }

    public ManualAppointmentPersonalInteractor(final BusinessSlot initialEmployee) {
        // Same default interval as the no-argument constructor, but preselects the given employee
        // instead of the business user's slot.
        this.interval = new ManualPersonalIntervalBuilder(getBusiness()).build();
        this.employee = initialEmployee;
    }

    public void clickEmployee(final MainThreadCallback<Boolean> callback) {
        final SingleChoiceDialog.SingleChoiceDelegate delegate;
        final List<BusinessSlot> employees;
        int selection;
        List<String> strs;

        employees = config.getBusinessManager().getBusinessUser().getBusiness().getBusinessSlots();

        strs = new SafeList<>();

        // Stays -1 when the current employee's id is not in the list. For example, with slot ids
        // [4, 7, 9] and current id 7, selection becomes 1 and the dialog opens with the second
        // name preselected.
        selection = -1;
        for (int i = 0; i < employees.size(); i++) {
            strs.add(employees.get(i).getName());
            if (employees.get(i).getId() == this.employee.getId()) {
                selection = i;
            }
        }

        delegate = new SingleChoiceDialog.SingleChoiceDelegate() {
                       @Override
                       public void onSelect(final int index) {
                           // The index refers to this same employees list, because strs was filled
                           // in the same order.
                           employee = employees.get(index);
                           analytics(new AnalyticsEvent("BN_ManualPersonal_ClickEmployee")
                                   .param(AnalyticsEvent.AnalyticsParam.ServiceProviderSlotID, employee.getId()));
                           callback.runOnMain(true);
                       }
                   };

        config.getControllers()
                .createSingleChoiceDialog(delegate)
                .show(strs, selection);
    }

    public void clickEndDate(final MainThreadCallback<Boolean> callback) {
        analytics(new AnalyticsEvent("BN_ManualPersonal_ClickEndDate"));
        config.getControllers()
                .createDatePickerDialog(new DatePickerDialog.DatePickerDelegate() {
                    @Override
                    public void onSelectDate(final LocalDate date) {
                        // Only the end date is supplied; the builder is seeded with the current
                        // interval, so the other three parts come from it.
                        setInterval(null, null, date, null);
                        callback.runOnMain(true);
                    }
                })
                .show(interval.getEnd().toLocalDate(),
                        CalendarStructure.getAllowedAppointmentCreationRange());
    }

    public void clickEndTime(final MainThreadCallback<Boolean> callback) {
        analytics(new AnalyticsEvent("BN_ManualPersonal_ClickEndTime"));
        config.getControllers()
                .createTimePickerDialog(new TimePickerDialog.TimePickerDelegate() {
                    @Override
                    public void onSelectTime(final LocalTime time) {
                        setInterval(null, null, null, time);
                        callback.runOnMain(true);
                    }
                })
                .show(interval.getEnd().toLocalTime(), config.getBusinessManager().getBusinessUser().getBusiness().getCalendarStepInMinutes());
    }

    public void clickStartDate(final MainThreadCallback<Boolean> callback) {
        analytics(new AnalyticsEvent("BN_ManualPersonal_ClickStartDate"));
        config.getControllers()
                .createDatePickerDialog(new DatePickerDialog.DatePickerDelegate() {
                    @Override
                    public void onSelectDate(final LocalDate date) {
                        setInterval(date, null, null, null);
                        callback.runOnMain(true);
                    }
                })
                .show(interval.getStart().toLocalDate(),
                        CalendarStructure.getAllowedAppointmentCreationRange());
    }

    public void clickStartTime(final MainThreadCallback<Boolean> callback) {
        analytics(new AnalyticsEvent("BN_ManualPersonal_ClickStartTime"));
        config.getControllers()
                .createTimePickerDialog(new TimePickerDialog.TimePickerDelegate() {
                    @Override
                    public void onSelectTime(final LocalTime time) {
                        setInterval(null, time, null, null);
                        callback.runOnMain(true);
                    }
                })
                .show(interval.getStart().toLocalTime(), config.getBusinessManager().getBusinessUser().getBusiness().getCalendarStepInMinutes());
    }

    public void delete() {
        analytics(new AnalyticsEvent("BN_ManualPersonal_ClickDelete"));
        // Needs an existing appointment: appointment must be non-null here, so this applies only
        // to the constructor that takes one.
        request(new DeleteAppointment(appointment.getId()));
        config.getControllers()
                .getToastController()
                .toastKey("BTOAST_MANUAL_PERSONAL_DELETED");

        // Reminders are removed by id after the delete request, so none fire for the removed
        // appointment.
        new ReminderInteractor()
                .removeAllReminders(appointment.getId());
    }

    public BusinessSlot getEmployee() {
        return employee;
    }

    public LocalDate getEndDate() {
        return interval.getEnd().toLocalDate();
    }

    public LocalTime getEndTime() {
        return interval.getEnd().toLocalTime();
    }

    public Interval getInterval() {
        return interval;
    }

    public LocalDate getStartDate() {
        return interval.getStart().toLocalDate();
    }

    public LocalTime getStartTime() {
        return interval.getStart().toLocalTime();
    }

    public String getTitle() {
        // A new appointment has no title yet, so an empty string is shown.
        return appointment != null
                ? appointment.getTitle()
                : "";
    }

    public boolean isAllDay() {
        return allDay;
    }

    public boolean save(final String inputTitle) {
        boolean ret;
        final String title;

        ret = false;

        analytics(new AnalyticsEvent("BN_ManualPersonal_ClickSave"));

        // The length limit applies to the normalized text. For example, a title that is still 31
        // characters after normalization is rejected, and 30 passes.
        title = Utils.normalize(inputTitle);

        // The title is checked first, so an invalid title never triggers the free-time request to
        // the server.
        if (StringUtils.isBlank(title)
                || title.length() > 30) {
            config.getControllers()
                    .getToastController()
                    .toastKey("BTOAST_MANUAL_PERSONAL_INVALID_TITLE");
        } else if (!hasFreeTime()) {
            config.getControllers()
                    .getToastController()
                    .toastKey("BTOAST_APT_BUSY");
        } else {
            // A non-null appointment means editing, including one just created by an earlier
            // successful save on this instance.
            if (appointment != null) {
                update(title);
            } else {
                create(title);
            }
            config.getControllers()
                    .getToastController()
                    .toastKey("BTOAST_MANUAL_PERSONAL_SAVED");
            // true only on this branch; both rejection branches show a toast and return false.
            ret = true;
        }

        return ret;
    }

    public void setAllDay(final boolean allDay) {
        this.allDay = allDay;
        // Turning all-day on rebuilds the current interval with the flag set. Turning it off
        // resets the interval to the appointment's stored interval, or to the default for a new
        // one, and drops earlier picker edits.
        if (allDay) {
            setInterval(null, null, null, null);
        } else {
            if (appointment != null) {
                this.interval = new ManualPersonalIntervalBuilder(getBusiness(), appointment.getIntervalForBusiness()).build();
            } else {
                this.interval = new ManualPersonalIntervalBuilder(getBusiness()).build();
            }
        }
    }

    public void setInterval(final LocalDate startDate, final LocalTime startTime,
                     final LocalDate endDate, final LocalTime endTime) {
        // The current allDay flag goes into every rebuild, so later date or time edits keep the
        // all-day state.
        this.interval = new ManualPersonalIntervalBuilder(getBusiness(), this.interval)
                .startDate(startDate)
                .startTime(startTime)
                .endDate(endDate)
                .endTime(endTime)
                .allDay(allDay)
                .build();
    }

    /**
     * Package-private counterparts of the picker callbacks that set a value without opening a
     * dialog.
     */
    void setEndDate(final LocalDate endDate) {
        setInterval(null, null, endDate, null);
    }

    void setEndTime(final LocalTime endTime) {
        setInterval(null, null, null, endTime);
    }

    void setStartDate(final LocalDate startDate) {
        setInterval(startDate, null, null, null);
    }

    void setStartTime(final LocalTime startTime) {
        setInterval(null, startTime, null, null);
    }

    private void create(final String title) {
        appointment = new ManualPersonalAppointment();
        // Both the interval and the interval for the business get the same edited value.
        appointment.setInterval(interval);
        appointment.setIntervalForBusiness(interval);
        appointment.setTitle(title);
        appointment.setBusiness(getBusiness());
        appointment.setSlotId(employee.getId());
        // The server-assigned id is stored before the reminder is set, so the reminder is tied to
        // the created appointment.
        final long id = request(new CreateAppointment(appointment)).getId();
        appointment.setId(id);
        new ReminderInteractor().setBusinessReminder(appointment);
    }

    private Business getBusiness() {
        return config.getBusinessManager().getBusinessUser().getBusiness();
    }

    private boolean hasFreeTime() {
        // When editing, the appointment's own id goes into the third argument, so its current time
        // is not counted as a clash with itself.
        return appointment == null
                ? request(new HasFreeTime(employee.getId(), interval))
                : request(new HasFreeTime(employee.getId(), interval, SafeList.asList(appointment.getId())));
    }

    private void update(final String title) {
        appointment.setTitle(title);
        appointment.setInterval(interval);
        appointment.setIntervalForBusiness(interval);
        appointment.setSlotId(employee.getId());
        request(new UpdateAppointment(appointment));
        // Old reminders are removed before new ones are set from the updated title and interval,
        // so only reminders for the new time remain.
        new ReminderInteractor()
                .removeAllReminders(appointment.getId());
        new ReminderInteractor().setBusinessReminder(appointment);
    }

    /**
     * Named outcomes that line up with save's three branches: saved, busy interval and invalid
     * title.
     */
    public enum ReturnValues {OK, IntervalBusy, InvalidTitle}
}
