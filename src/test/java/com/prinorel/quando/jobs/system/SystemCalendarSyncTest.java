/*
 * Tests that ping runs sync a slot's appointments with a device calendar in both directions.
 * Confirmed bookings become calendar events, while events not made by the app are uploaded as
 * Calendar appointments. Deleting such an event on the phone deletes its appointment on the next
 * ping. Setup installs SystemDeviceCalendar as the calendar provider, seeds a calendar, a foreign
 * event and two bookings, launches the app, picks the sync calendar and runs the ping service by
 * hand. The @Before step clears the refresh interval so pings from earlier tests in the process do
 * not hold these back.
 */
package com.prinorel.quando.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.google.gson.JsonObject;
import com.prinorel.quando.App;
import com.prinorel.quando.AppPingService;
import com.prinorel.quando.interactor.infra.LifecycleInteractor;
import com.prinorel.stubserver.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Two-way sync of the single-slot business's appointments with the calendar chosen on the device. */
public class SystemCalendarSyncTest extends SystemHost {

    @Before
    public void intervalPassed() throws ReflectiveOperationException {
        refreshIntervalPassed();
    }

    private static List<String> eventTitles() {
        List<String> titles = new ArrayList<>();
        // Sorting by dtstart puts the foreign event, due in 24 hours, ahead of the booking due in
        // 48 hours.
        try (Cursor c = app().getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[] {"title"}, null, null, "dtstart")) {
            while (c.moveToNext()) titles.add(c.getString(0));
        }
        return titles;
    }

    @Test
    public void pingWritesConfirmedAppointmentsToTheCalendarAndUploadsForeignEvents() {
        // Binds the test provider to CalendarContract.AUTHORITY, so the app's calendar queries
        // reach its in-memory tables.
        Robolectric.setupContentProvider(SystemDeviceCalendar.class, CalendarContract.AUTHORITY);
        ContentValues work = new ContentValues();
        work.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        long calendar = ContentUris.parseId(app().getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, work));
        // Now plus 86,400,000 ms; the event then lasts one hour, 3,600,000 ms.
        long tomorrow = System.currentTimeMillis() + 24 * 3600_000L;
        ContentValues dentist = new ContentValues();
        dentist.put("calendar_id", calendar);
        dentist.put("title", "Dentist");
        dentist.put("dtstart", tomorrow);
        dentist.put("dtend", tomorrow + 3600_000L);
        Uri dentistEvent = app().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, dentist);

        // Business 78's slot 7 is the slot whose appointments are synced.
        signedInBusiness(78, 7);
        // 48 × 60 = 2,880 minutes ahead; this confirmed booking should become an event.
        booking(13, "Confirmed", 48 * 60, 78, 7);
        // Fifty hours ahead, but pending, so it must not appear on the calendar.
        booking(14, "PendingServiceProvider", 50 * 60, 78, 7);
        launch();
        // The calendar chosen in the advanced settings, which then start the ping service.
        App.config.getBusinessManager().setSyncCalendar(App.config.getDeviceCalendarManager().getDeviceCalendars().get(0));
        AppPingService.startPingService();
        // Robolectric only records started services, so the test builds the service from the
        // recorded intent and runs its start command.
        Robolectric.buildService(AppPingService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);

        // Matching on the row's JSON text finds the uploaded event by its title wherever the
        // server stored it.
        await(() -> App.config.getBusinessManager().getLastCalendarSync() != null
                && StubServer.rows("Q_Appointments").stream().anyMatch(r -> String.valueOf(r).contains("Dentist")));
        JsonObject uploaded = StubServer.rows("Q_Appointments").stream().filter(r -> String.valueOf(r).contains("Dentist")).findFirst().get();
        assertEquals("Calendar", uploaded.get("AppointmentType").getAsString());
        // The uploaded appointment belongs to the synced slot 7.
        assertEquals(7, uploaded.get("SlotID").getAsLong());
        // The confirmed booking (Yossi's) came down as an event; the pending one did not.
        assertEquals(Arrays.asList("Dentist", "Yossi Cohen"), eventTitles());

        // The owner deletes the foreign event on the phone: the next ping deletes its appointment.
        app().getContentResolver().delete(dentistEvent, null, null);
        // Clears the business ping delay so the second run is not held back after the first.
        LifecycleInteractor.resetBusinessPingDelay();
        Robolectric.buildService(AppPingService.class, new Intent(app(), AppPingService.class)).create().startCommand(0, 2);
        // Waits on the same row object fetched earlier for its IsDeleted flag.
        await(() -> uploaded.has("IsDeleted") && uploaded.get("IsDeleted").getAsBoolean());
        assertEquals(Arrays.asList("Yossi Cohen"), eventTitles());
    }
}
