/*
 * Creates and removes local reminders for appointments through the local reminder manager. The
 * forBusiness flag on each Reminder separates business reminders from user reminders.
 */
package com.prinorel.quando.interactor;

import com.prinorel.quando.model.Reminder;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.utils.SafeList;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class ReminderInteractor extends Interactor {
    /**
     * Walks a SafeList built from the manager's reminders while removing entries by tag; only
     * those with forBusiness set are removed.
     */
    public void removeAllBusinessReminders() {
        for (Reminder reminder : new SafeList<>(config.getLocalReminderManager().getAllReminders())) {
            if (reminder.forBusiness) {
                config.getLocalReminderManager().removeReminder(reminder.getTag());
            }
        }
    }

    public void removeAllReminders(long appointmentId) {
        // One tag per appointment id, so a single removal covers that appointment's reminder.
        config.getLocalReminderManager().removeReminder(Reminder.tag(appointmentId));
    }

    public void removeAllUserReminders() {
        for (Reminder reminder : new SafeList<>(config.getLocalReminderManager().getAllReminders())) {
            if (!reminder.forBusiness) {
                config.getLocalReminderManager().removeReminder(reminder.getTag());
            }
        }
    }

    /**
     * Needs a signed-in business and a positive reminder length, and uses the business view of the
     * appointment's interval. For example, a 10:00 start with 30 minutes gives 9:30; if it is
     * already 9:45, no reminder is set.
     */
    public void setBusinessReminder(Appointment appointment) {
        if (config.getBusinessManager().isSignedIn()) {
            Duration remindDuration = config.getBusinessManager().getRemindBeforeAppointments();
            if (remindDuration.getMillis() > 0L) {
                DateTime start = appointment.getIntervalForBusiness().getStart();

                DateTime remindTime = start.minus(remindDuration);

                if (remindTime.isAfterNow()){
                    config.getLocalReminderManager().setReminder(new Reminder(
                            appointment,
                            remindTime,
                            true));
                }
            }
        }
    }

    /**
     * Same rule for the signed-in user, using the user's reminder length and the appointment's own
     * interval, and creating the reminder with forBusiness false.
     */
    public void setUserReminder(Appointment appointment) {
        if (config.getUserManager().isSignedIn()) {
            Duration remindDuration = config.getUserManager().getRemindDuration();
            if (remindDuration.getMillis() > 0L) {
                DateTime start = appointment.getInterval().getStart();

                DateTime remindTime = start.minus(remindDuration);

                if (remindTime.isAfterNow()) {
                    config.getLocalReminderManager().setReminder(new Reminder(
                            appointment,
                            remindTime,
                            false));
                }
            }
        }
    }
}
