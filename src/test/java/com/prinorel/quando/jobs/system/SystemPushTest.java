/*
 * Drives the app's push handling end to end against StubServer and Robolectric shadows. The app
 * registers its push token, either on the signed-in user's record or as an anonymous device row.
 * Pushes then become notifications and armed reminder alarms, some are dropped, and cancel pushes
 * remove the reminder. Tapping a notification goes through ActivityGCMReceiver to the screen for
 * its type. The tests share the stub server's tables, the notification shadow and the alarm
 * shadow, so each one sets up sign-in and bookings before it pushes or launches.
 */
package com.prinorel.quando.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.ActivityGCMReceiver;
import com.prinorel.quando.controller.activity.ActivityLauncher;
import com.prinorel.quando.controller.activity.business.BActivityAppointment;
import com.prinorel.quando.controller.activity.user.UActivityAppointment;
import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.controller.activity.user.UActivityFeedback;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.model.Reminder;
import com.prinorel.stubserver.StubServer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/** Push token registration, receiving a push, opening the screen of a tapped push, and deep links from a push. */
public class SystemPushTest extends SystemHost {

    /**
     * Counts the ApplicationTokens_Info rows whose DeviceToken equals the given token; the tests
     * expect exactly 1 for a guest device and 0 once the token went on a user's record.
     */
    private static long anonymous(String token) {
        return StubServer.rows("ApplicationTokens_Info").stream().filter(r -> token.equals(r.get("DeviceToken").getAsString())).count();
    }

    /**
     * Asks InstanceID for the token the app gets under this sender id and "GCM" scope, so the test
     * can look for that exact string in the server rows.
     */
    private static String token() throws Exception {
        return InstanceID.getInstance(app()).getToken("YOUR_GCM_SENDER_ID", "GCM");
    }

    @Test
    public void signedInUsersTokenIsSentToTheirRecordAtStart() throws Exception {
        signedInUser(12);
        launch();
        String token = token();
        // has() is checked first so a row without DeviceToken keeps waiting instead of failing on
        // the missing field.
        await(() -> row("Users", "UserID", 12).has("DeviceToken") && token.equals(row("Users", "UserID", 12).get("DeviceToken").getAsString()));
        // A signed-in user's token goes only on the user's row, never also as an anonymous device.
        assertEquals(0, anonymous(token));
    }

    @Test
    public void guestTokensGoOutAsAnAnonymousDeviceAndBlankOnesNot() throws Exception {
        launch();
        String token = token();
        // A guest launch leaves exactly one anonymous row for the token.
        await(() -> anonymous(token) == 1);

        // Baseline count, so that the check below measures only what the two pushes add.
        int before = StubServer.rows("ApplicationTokens_Info").size();
        // A registration_id push with an empty value must add no row.
        push("registration_id", "");
        push("registration_id", "refreshed-token");
        await(() -> anonymous("refreshed-token") == 1);
        // before + 1 shows that the refreshed token added one row and the blank one added none.
        assertEquals(before + 1, StubServer.rows("ApplicationTokens_Info").size());
    }

    @Test
    public void confirmedBookingPushShowsItsNotificationAndSetsTheReminder() {
        signedInUser(12);
        long booking = booking(12, "Confirmed", 180);
        // The reminder tag comes from the booking's appointment, not from the booking id that the
        // push carries.
        String tag = Reminder.tag(appointmentOf(booking));
        push("type", "ScheduleResponse", "title", "Dani Barber", "alert", "Your appointment is confirmed", "data", String.valueOf(booking));

        // The posted notification is found by the booking id sent as "data".
        Notification shown = notification(booking);
        assertEquals("Dani Barber", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your appointment is confirmed", shown.extras.getString(Notification.EXTRA_TEXT));
        await(() -> reminders().contains(tag));
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Reads the alarm time the reminder manager stored for this tag; the next check needs
        // AlarmManager to hold an alarm for exactly that millisecond.
        long remindAt = App.config.getLocalReminderManager().getAllReminders().stream()
                .filter(r -> tag.equals(r.getTag())).findFirst().get().alarm.getMillis();
        await(() -> shadowOf(alarms).getScheduledAlarms().stream().anyMatch(a -> a.getTriggerAtMs() == remindAt));
    }

    @Test
    public void pushRulesDropServiceMessagesAndCancelTheLocalReminder() {
        signedInUser(12);
        // A push carrying an "error" key, one carrying "CMD", and one with a blank title and empty
        // alert must all post nothing.
        push("error", "x", "title", "t", "alert", "a", "data", "1");
        push("CMD", "RST_FULL", "title", "t", "alert", "a", "data", "2");
        push("type", "Generic", "title", " ", "alert", "", "data", "3");
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        long booking = booking(12, "Confirmed", 180);
        String tag = Reminder.tag(appointmentOf(booking));
        push("type", "ScheduleResponse", "title", "t", "alert", "confirmed", "data", String.valueOf(booking));
        await(() -> reminders().contains(tag));

        // The booking's state is set to cancelled before the cancel push, so any state the app
        // looks up agrees with the push.
        row("Q_AppointmentUsers", "AppointmentUserID", booking).addProperty("State", "CancelByServiceProvider");
        push("type", "CancelAppointment", "title", "t", "alert", "cancelled", "data", String.valueOf(booking));
        await(() -> !reminders().contains(tag));
    }

    @Test
    public void clientsCancellationPushDropsTheBusinessReminder() {
        signedInBusiness(77, 5);
        // Stores a business reminder lead of 15 * 60_000 = 900000 ms, as a string, so the business
        // side arms a reminder for its client's booking at launch.
        storage().edit().putString("BusinessManager_AptReminders", String.valueOf(15 * 60_000)).commit();
        long booking = booking(13, "Confirmed", 240);
        String tag = Reminder.tag(appointmentOf(booking));
        launch();
        await(() -> reminders().contains(tag));

        row("Q_AppointmentUsers", "AppointmentUserID", booking).addProperty("State", "CancelByUser");
        push("type", "CancelAppointment", "title", "Yossi Cohen", "alert", "cancelled", "data", String.valueOf(booking));
        await(() -> !reminders().contains(tag));
        // The reminder is dropped, yet the cancel push still shows its notification.
        assertTrue(notification(booking) != null);
    }

    /** The notification the push left, tapped: the screen the app opens for it. */
    private static String tapped(long id) throws Exception {
        // Taps the notification. The receiver activity must start first, finish itself, and hand
        // off to the screen whose class name is returned.
        notification(id).contentIntent.send();
        Intent receiver = shadowOf(app()).getNextStartedActivity();
        assertEquals(ActivityGCMReceiver.class.getName(), receiver.getComponent().getClassName());
        Activity gcm = open(receiver);
        assertTrue(gcm.isFinishing());
        return started(gcm).getComponent().getClassName();
    }

    @Test
    public void tappedPushOpensTheScreenOfItsType() throws Exception {
        signedInUser(12);
        // Both sides are signed in so that push types routed to either the user or the business
        // screens can open.
        signedInBusiness(78, 7);
        // LinkedHashMap keeps the insertion order, so the types are tried and reported in a fixed
        // order.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("AppointmentServicesChanged", UActivityAppointment.class);
        screens.put("AppTimePassed", UActivityAppointment.class);
        screens.put("RequestPayment", UActivityAppointment.class);
        screens.put("RequestFeedback", UActivityFeedback.class);
        screens.put("ScheduleResponse", UActivityHome.class);
        screens.put("ScheduleRequest", BActivityAppointment.class);
        screens.put("ClientScheduleResponse", BActivityAppointment.class);
        // A type the app doesn't know falls back to the launcher.
        screens.put("SomethingNew", ActivityLauncher.class);
        for (Map.Entry<String, Class<?>> e : screens.entrySet()) {
            // Each type gets its own booking, so each tap finds its own notification.
            long booking = booking(12, "Completed", -120);
            push("type", e.getKey(), "title", e.getKey(), "alert", "tap me", "data", String.valueOf(booking));
            // The push type is the assertion message, so a failure names the type that went to the
            // wrong screen.
            assertEquals(e.getKey(), e.getValue().getName(), tapped(booking));
        }
    }

    @Test
    public void deepLinkPushOpensItsTargetAndForeignLinksNothing() throws Exception {
        // A link in the app's own quando scheme opens the business profile.
        push("type", "DeepLinking", "title", "Nail Studio", "alert", "new", "data", "11", "extraData", "quando://sp/78");
        assertEquals(UActivityBusinessProfile.class.getName(), tapped(11));

        // A link to another site must open nothing once the receiver has run.
        push("type", "DeepLinking", "title", "t", "alert", "a", "data", "12", "extraData", "https://example.com/sp/78");
        notification(12).contentIntent.send();
        Activity other = open(shadowOf(app()).getNextStartedActivity());
        // Lets pending work finish, so the null checks below see everything the tap would have
        // started.
        settle();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
