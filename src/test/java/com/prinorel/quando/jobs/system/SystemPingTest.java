/*
 * Tests pings and launch-time reconciliation. A user's screen in front sends an active ping and
 * the device position. The business launcher starts the ping service, which moves a portable slot
 * and reports sync. A ping run in a test that signs no one in cancels its alarm. Launch sets
 * reminders only for confirmed future bookings. Services are run by building them from the intent
 * recorded when they were started. The refresh interval is cleared before each test so earlier
 * pings do not suppress new ones.
 */
package com.prinorel.quando.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.prinorel.quando.App;
import com.prinorel.quando.AppPingService;
import com.prinorel.quando.controller.activity.business.BActivityLauncher;
import com.prinorel.quando.model.Reminder;
import com.prinorel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Pings while in front, the business ping service with its sync report, and future appointments reconciled at launch. */
public class SystemPingTest extends SystemHost {

    @Before
    public void intervalPassed() throws ReflectiveOperationException {
        refreshIntervalPassed();
    }

    @Test
    public void screenInFrontSendsTheUsersPositionAndActivePing() {
        signedInUser(12);
        // The reported position is checked against the user's stored latitude.
        deviceAt(32.08, 34.78);
        launch();
        await(() -> row("Q_Client_Active_Ping", "UserID", 12) != null);
        await(() -> row("Users", "UserID", 12).has("CurrentLatitude"));
        // Compared within 1e-6 because the latitude passes through JSON as a double.
        assertEquals(32.08, row("Users", "UserID", 12).get("CurrentLatitude").getAsDouble(), 1e-6);
        // Only a user is signed in, so business 79 must send no active ping.
        assertNull(row("Q_Business_Active_Ping", "ServiceProviderID", 79));
    }

    /** The business side's launcher starts the ping service: Android runs it as the alarm would. */
    @Test
    public void businessPingServiceMovesThePortableBusinessAndReportsTheSync() {
        signedInBusiness(79, 8);
        // With this flag stored, the launch is expected to open the business launcher.
        storage().edit().putString("BusinessManager_LastSeenBusiness", "true").commit();
        deviceAt(31.5, 34.9);
        assertEquals(BActivityLauncher.class, launch().getClass());
        Intent ping = shadowOf(app()).getNextStartedService();
        assertEquals(AppPingService.class.getName(), ping.getComponent().getClassName());
        Robolectric.buildService(AppPingService.class, ping).create().startCommand(0, 1);

        // The portable slot 8 takes the device's latitude, 31.5.
        await(() -> row("ServiceProviderSlots", "SlotID", 8).get("Latitude").getAsDouble() == 31.5);
        await(() -> row("Q_Sync_Information", "serviceProviderId", 79) != null);
        assertEquals("true", row("Q_Sync_Information", "serviceProviderId", 79).get("isActive").getAsString());
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // After running, the service keeps a next alarm scheduled.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void pingServiceWithNothingToPingCancelsItsAlarm() {
        AppPingService.startPingService();
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Starting the service schedules exactly one alarm.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // Counts the sync reports first, to show that this run adds none.
        int reports = StubServer.rows("Q_Sync_Information").size();
        Robolectric.buildService(AppPingService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        await(() -> shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(reports, StubServer.rows("Q_Sync_Information").size());
    }

    @Test
    public void launchRemindsOfConfirmedBookingsAndDropsCancelledOnes() {
        signedInUser(12);
        // Bookings at 240, 300 and 360 minutes, that is four, five and six hours ahead, in three
        // states.
        long confirmed = booking(12, "Confirmed", 240);
        long cancelled = booking(12, "CancelByServiceProvider", 300);
        long pending = booking(12, "PendingServiceProvider", 360);
        launch();
        await(() -> reminders().contains(Reminder.tag(appointmentOf(confirmed))));
        // Waits 1.5 seconds so any late reminder for the other bookings would have been stored.
        settle();
        assertFalse(reminders().contains(Reminder.tag(appointmentOf(cancelled))));
        assertFalse(reminders().contains(Reminder.tag(appointmentOf(pending))));
        // Only the confirmed booking may hold a reminder.
        assertEquals(1, App.config.getLocalReminderManager().getAllReminders().size());
    }

    @Test
    public void launchOnTheBusinessSideRemindsOfConfirmedAppointmentsOfTheSlot() {
        signedInBusiness(77, 5);
        // Stores the reminder lead time as 15 × 60,000 = 900,000 ms.
        storage().edit().putString("BusinessManager_AptReminders", String.valueOf(15 * 60_000)).commit();
        long confirmed = booking(13, "Confirmed", 240);
        long cancelled = booking(13, "CancelByUser", 300);
        launch();
        await(() -> reminders().contains(Reminder.tag(appointmentOf(confirmed))));
        settle();
        assertFalse(reminders().contains(Reminder.tag(appointmentOf(cancelled))));
        Reminder set = App.config.getLocalReminderManager().getAllReminders().get(0);
        // A reminder set while signed in as a business carries the business flag.
        assertTrue(set.forBusiness);
    }
}
