/*
 * Checks that a stored reminder arms an AlarmManager alarm at the time the reminder manager holds,
 * and that firing it posts a notification that opens the appointment screen for the user or
 * business side. It also checks that AlarmBroadcastReceiver ignores an intent with a different
 * action, and that a boot broadcast re-arms the alarms at their old times. The alarms are found by
 * matching each scheduled PendingIntent's saved action against the appointment's reminder tag.
 */
package com.prinorel.quando.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.prinorel.quando.AlarmBroadcastReceiver;
import com.prinorel.quando.App;
import com.prinorel.quando.AppPingService;
import com.prinorel.quando.controller.activity.business.BActivityAppointment;
import com.prinorel.quando.controller.activity.user.UActivityAppointment;
import com.prinorel.quando.model.Reminder;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Reminder alarms and the notification they post, and re-arming them after a reboot. */
public class SystemReminderTest extends SystemHost {

    private static AlarmManager alarms() {
        return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
    }

    /** The alarm that Android holds for the appointment's reminder. */
    private static ScheduledAlarm alarmFor(long appointmentId) {
        // Scans every alarm the shadow holds and returns the first one whose saved intent action
        // ends with the appointment's reminder tag. It returns null when there is none, which lets
        // await poll it until the app has armed the alarm.
        for (ScheduledAlarm a : shadowOf(alarms()).getScheduledAlarms()) {
            Intent fires = shadowOf(a.operation).getSavedIntent();
            // The null check skips alarms whose intent has no action.
            if (fires.getAction() != null && fires.getAction().endsWith(Reminder.tag(appointmentId))) return a;
        }
        return null;
    }

    @Test
    public void userReminderAlarmPostsTheNotificationThatOpensTheAppointment() throws Exception {
        signedInUser(12);
        long apt = appointmentOf(booking(12, "Confirmed", 240));
        launch();
        await(() -> alarmFor(apt) != null);
        ScheduledAlarm alarm = alarmFor(apt);
        // There is one booking, so the first stored reminder is this appointment's, and the alarm
        // must fire exactly at its time.
        assertEquals(App.config.getLocalReminderManager().getAllReminders().get(0).alarm.getMillis(), alarm.getTriggerAtMs());

        // The alarm goes off: Android sends its pending broadcast.
        alarm.operation.send();
        await(() -> notification(apt) != null);
        Notification shown = notification(apt);
        assertEquals("Dani Barber", shown.extras.getString(Notification.EXTRA_TITLE));
        // The body text repeats the business name shown in the title.
        assertTrue(shown.extras.getString(Notification.EXTRA_TEXT).contains("Dani Barber"));
        shown.contentIntent.send();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(UActivityAppointment.class.getName(), opened.getComponent().getClassName());
        // After the notification is opened, no reminder stays stored.
        assertTrue(reminders().isEmpty());
    }

    @Test
    public void businessReminderOpensTheBusinessAppointmentAndForeignIntentsAreIgnored() throws Exception {
        signedInBusiness(77, 5);
        // Stores a 900000 ms (15 minute) business reminder lead, as a string, before launch, so a
        // reminder is armed for the client's booking.
        storage().edit().putString("BusinessManager_AptReminders", String.valueOf(15 * 60_000)).commit();
        long apt = appointmentOf(booking(13, "Confirmed", 240));
        launch();
        await(() -> alarmFor(apt) != null);

        // Has the right reminder tag but the action "other"; the receiver must post nothing and
        // keep the reminder.
        app().sendBroadcast(new Intent(app(), AlarmBroadcastReceiver.class).setAction("other").putExtra("EXTRA_TAG_REMINDER", Reminder.tag(apt)));
        // Lets the broadcast be delivered before the checks.
        settle();
        assertNull(notification(apt));
        assertTrue(reminders().contains(Reminder.tag(apt)));

        // Only the real alarm's own PendingIntent posts the notification, which then opens the
        // business appointment screen.
        alarmFor(apt).operation.send();
        await(() -> notification(apt) != null);
        notification(apt).contentIntent.send();
        assertEquals(BActivityAppointment.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rebootReArmsTheStoredRemindersAndStartsThePingService() {
        signedInUser(12);
        long apt = appointmentOf(booking(12, "Confirmed", 240));
        launch();
        await(() -> alarmFor(apt) != null);
        // Saves the trigger time before the alarms are wiped, so the re-armed alarm can be
        // compared with it.
        long due = alarmFor(apt).getTriggerAtMs();
        // The reboot: Android forgets every alarm, then tells the app it has booted.
        List<ScheduledAlarm> before = shadowOf(alarms()).getScheduledAlarms();
        // Cancels each alarm by its PendingIntent, which leaves nothing scheduled.
        for (ScheduledAlarm a : before) alarms().cancel(a.operation);
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());

        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        await(() -> alarmFor(apt) != null);
        // The re-armed alarm keeps the same trigger time, which shows it came from the stored
        // reminder.
        assertEquals(due, alarmFor(apt).getTriggerAtMs());
        assertEquals(AppPingService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
