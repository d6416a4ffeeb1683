/*
 * Keeps device-side effects of appointments in step with their status, meaning reminders for both
 * kinds and device calendar entries for user appointments. The confirm methods record each handled
 * appointment id in one of two JSON arrays in local storage, one for business and one for user,
 * and they skip an id that is already recorded. This makes repeated confirmations of the same
 * appointment do their work once. The cancel methods neither read nor change these lists.
 */
package com.prinorel.quando.interactor.infra;

import com.prinorel.quando.interactor.DeviceCalendarInteractor;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.ReminderInteractor;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AppointmentInteractor extends Interactor {

    private static final String HANDLED_BUSINESS_APPOINTMENTS = "AppointmentInteractor_HandledBusinessAppointments";
    private static final String HANDLED_USER_APPOINTMENTS = "AppointmentInteractor_HandledUserAppointments";

    /**
     * Business cancellations remove reminders only, because business confirmations write no
     * calendar entry.
     */
    public void cancelBusinessAppointment(Appointment apt) {
        ReminderInteractor interactor = new ReminderInteractor();

        interactor.removeAllReminders(apt.getId());
    }

    public void cancelUserAppointment(Appointment apt) {
        ReminderInteractor interactor = new ReminderInteractor();

        interactor.removeAllReminders(apt.getId());

        DeviceCalendarInteractor deviceCalendarInteractor = new DeviceCalendarInteractor();

        deviceCalendarInteractor.deleteFromUserCalendar(apt);
    }

    /**
     * The id is saved only after the reminder call returns. If setBusinessReminder throws, the id
     * is not recorded and a later confirm tries again.
     */
    public void confirmBusinessAppointment(Appointment apt) {
        if(!getHandledBusinessAptIds().contains(apt.getId())) {
            ReminderInteractor interactor = new ReminderInteractor();
            interactor.setBusinessReminder(apt);

            saveHandledBusinessApt(apt);
        }
    }

    /**
     * Sets the reminder, then writes the device calendar entry, and only then records the id, so
     * the calendar write is not repeated after the id is stored.
     */
    public void confirmUserAppointment(Appointment apt) {
        if(!getHandledUserAptIds().contains(apt.getId())) {
            ReminderInteractor interactor = new ReminderInteractor();
            interactor.setUserReminder(apt);

            DeviceCalendarInteractor deviceCalendarInteractor = new DeviceCalendarInteractor();
            deviceCalendarInteractor.writeUserCalendar(apt);

            saveHandledUserApt(apt);
        }
    }

    /**
     * A missing or blank stored value gives a new empty SafeList, so a first save starts from an
     * empty list.
     */
    protected List<Long> getHandledBusinessAptIds() {
        String json = config.getLocalStorage().load(HANDLED_BUSINESS_APPOINTMENTS);
        if(StringUtils.isBlank(json)) {
            return new SafeList<Long>();
        } else {
            return JsonUtils.readListLong(JsonUtils.toJsonArray(json));
        }
    }

    protected List<Long> getHandledUserAptIds() {
        String json = config.getLocalStorage().load(HANDLED_USER_APPOINTMENTS);
        if(StringUtils.isBlank(json)) {
            return new SafeList<Long>();
        } else {
            return JsonUtils.readListLong(JsonUtils.toJsonArray(json));
        }
    }

    /**
     * Read-modify-write: it loads the whole list, appends the id, and rewrites the full JSON array
     * under the same key.
     */
    private void saveHandledBusinessApt(Appointment apt) {
        List<Long> ids = getHandledBusinessAptIds();
        ids.add(apt.getId());
        config.getLocalStorage().save(HANDLED_BUSINESS_APPOINTMENTS,
                JsonUtils.writeListLong(ids).toString());
    }

    private void saveHandledUserApt(Appointment apt) {
        List<Long> ids = getHandledUserAptIds();
        ids.add(apt.getId());
        config.getLocalStorage().save(HANDLED_USER_APPOINTMENTS,
                JsonUtils.writeListLong(ids).toString());
    }
}
