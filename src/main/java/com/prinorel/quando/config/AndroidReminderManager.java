/*
 * Stores reminders as JSON strings keyed by reminder tag in an inherited preferences store, and
 * pairs each stored entry with an alarm registered through AlarmBroadcastReceiver under the same
 * tag. setReminder writes the entry and sets the alarm, and removeReminder drops both. When a
 * reminder is handled by tag, handleReminder(String) reads the entry back and deletes it. A
 * dispatched task then fetches the appointment, and the private handleReminder shows a
 * notification. The notification's wording and the screen it opens depend on whether the reminder
 * is for the business side or the customer side.
 */
package com.prinorel.quando.config;

import android.content.Intent;

import com.prinorel.quando.AlarmBroadcastReceiver;
import com.prinorel.quando.App;
import com.prinorel.quando.config.nativ.LocalReminderManager;
import com.prinorel.quando.controller.activity.business.BActivityAppointment;
import com.prinorel.quando.controller.activity.business.BActivityRecurringAppointment;
import com.prinorel.quando.controller.activity.business.manual.BActivityManualPersonal;
import com.prinorel.quando.controller.activity.user.UActivityAppointment;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.LauncherInteractor;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.domain.ReminderJson;
import com.prinorel.quando.model.Reminder;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.ManualPersonalAppointment;
import com.prinorel.quando.model.appointment.RecurringAppointment;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.localstorage.PreferencesBase;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidReminderManager extends PreferencesBase implements LocalReminderManager {

    public AndroidReminderManager() {
        super("AndroidReminderManager");
    }

    @Override
    public List<Reminder> getAllReminders() {
        ReminderJson jsonReader = new ReminderJson();
        List<Reminder> reminders = new SafeList<>();
        Map<String, ?> all = prefs.getAll();
        // Each stored value is cast to String and parsed. An entry that is not valid JSON is
        // logged and skipped, so the list can be shorter than the store.
        for(Map.Entry<String, ?> e : all.entrySet()) {
            String json = (String) e.getValue();
            try {
                Reminder reminder = jsonReader.read(new JSONObject(json));
                reminders.add(reminder);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return reminders;
    }

    public void handleReminder(String reminderTag) {
        try {
            // get(reminderTag) supplies the stored JSON. If it cannot be parsed, the JSONException
            // is logged, and nothing is removed or shown.
            Reminder reminder = new ReminderJson().read(new JSONObject(get(reminderTag)));
            // The entry and its alarm are removed before the appointment is fetched, so the stored
            // reminder is used up even if the fetch or the notification later fails.
            removeReminder(reminderTag);

            if(reminder != null) {
                App.dispatch(() -> {
                    // Validate.isTrue throws when launch returns false, so the appointment is
                    // fetched only after a successful launch.
                    Validate.isTrue(new LauncherInteractor().launch());
                    return Interactor.fetchAppointment(reminder.appointmentId);
                }, o -> {
                    // The second lambda receives the value returned by the first, and casts it
                    // back to Appointment.
                    Appointment result = (Appointment) o;
                    if(reminder instanceof Reminder)
                        handleReminder((Reminder) reminder, result);
                }, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeReminder(String reminderTag) {
        // The stored JSON and the scheduled alarm share the tag, so both are dropped together to
        // keep them in step.
        remove(reminderTag);
        AlarmBroadcastReceiver.removeAlarmReminder(reminderTag);
    }

    @Override
    public void setReminder(Reminder reminder) {
        JSONObject json = new ReminderJson().write(reminder);
        // A reminder that serialises to empty JSON is neither stored nor scheduled.
        if(!JsonUtils.isEmpty(json)) {
            // The tag is both the preference key and the alarm identifier, so setting a reminder
            // with an existing tag replaces the stored entry.
            put(reminder.getTag(), json.toString());
            AlarmBroadcastReceiver.setAlarmReminder(reminder.getTag(), reminder.alarm);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void handleReminder(Reminder reminder, Appointment result) {
        // forBusiness picks the branch. Each branch shows nothing unless the matching manager
        // reports a signed-in session.
        if(reminder.forBusiness) {
            if(App.config.getBusinessManager().isSignedIn()) {
                String title = App.string("BNOTIFICATIONS_LOCAL_REMINDER_TITLE");

                Intent intent;
                String userName, msg;

                // The start time is formatted as hours and minutes; for example, a start at five
                // past nine gives "09:05".
                String time = result.getInterval().getStart().toString("HH:mm");

                // The appointment type picks both the screen the notification opens and the name
                // shown. A manual personal appointment uses its title, a recurring one uses the
                // first service's text, and any other type uses the full name of the first
                // booking's user.
                switch (result.getType()) {
                    case ManualPersonal: {
                        intent = BActivityManualPersonal.createIntent(App.instance, (ManualPersonalAppointment) result);
                        userName = ((ManualPersonalAppointment) result).getTitle();
                        break;
                    }

                    case Recurring: {
                        intent = BActivityRecurringAppointment.creatIntent(App.instance, (RecurringAppointment) result);
                        userName = result.getAppointmentServices().get(0).toString();
                        break;
                    }

                    default: {
                        intent = BActivityAppointment.createIntent(App.instance, result.getId(), result.getFirstBooking().getUserId());
                        userName = result.getFirstBooking().getUser().getFullName();
                    }
                }

                msg = App.stringReplace("BNOTIFICATIONS_LOCAL_REMINDER", userName, time);
                App.instance.getNotificationHandler().showNotification(reminder.appointmentId, title, msg, intent);
            }
        } else {
            if(App.config.getUserManager().isSignedIn()) {
                // On the customer side, the business name is the notification title and also the
                // second template argument, after the start time.
                String title = result.getBusiness().getName();
                String msg = App.stringReplace("CNOTIFICATIONS_APP_REMINDER", result.getInterval().getStart().toString("HH:mm"), title);
                App.instance.getNotificationHandler().showNotification(reminder.appointmentId, title, msg, UActivityAppointment.createIntent(App.instance, result));
            }
        }
    }
}
