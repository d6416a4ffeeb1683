/*
 * Checks the business home's cards against rows added to the stub server before businessHome signs
 * business 77 in as slot 5. appointment and booking build those rows as JSON text and parse it, so
 * a quote inside extraData must already be escaped. Each test then waits for a TextView with the
 * expected resource text, built with App.stringReplace, and taps it where the card opens a screen.
 */
package com.prinorel.quando.jobs.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonParser;
import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.business.BActivityAppointment;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.stubserver.StubServer;

import org.joda.time.DateTime;
import org.junit.Test;

/** The business home: its cards from the home data the server keeps for the signed-in slot. */
public class BusinessSideHomeTest extends BusinessSideHost {

    /**
     * The row is fixed to slot 5, business 77 and address 1, the signed-in slot; start and end go
     * in through DateTime's ISO text, and EndTimeSP equals EndTimeUser.
     */
    static void appointment(long appointmentId, String type, DateTime start, DateTime end, String extraData) {
        StubServer.rows("Q_Appointments").add(JsonParser.parseString("{\"AppointmentID\": " + appointmentId + ", \"AppointmentType\": \"" + type + "\","
                + " \"StartTime\": \"" + start + "\", \"EndTimeUser\": \"" + end + "\", \"EndTimeSP\": \""
                + end + "\", \"Capacity\": 0, \"SlotID\": 5, \"ServiceProviderID\": 77, \"AddressID\": 1,"
                + " \"ExtraData\": \"" + extraData + "\"}").getAsJsonObject());
    }

    /**
     * A 30-minute Normal appointment plus user 12's row on it, paying 60 in cash, with the given
     * state.
     */
    static void booking(long appointmentId, long bookingId, String state, DateTime start) {
        appointment(appointmentId, "Normal", start, start.plusMinutes(30), "{}");
        StubServer.rows("Q_AppointmentUsers").add(JsonParser.parseString("{\"AppointmentUserID\": " + bookingId + ", \"AppointmentID\": "
                + appointmentId + ", \"UserID\": 12, \"State\": \"" + state + "\", \"PaymentMethod\": \"Cash\", \"OriginalPrice\": 60,"
                + " \"TotalPrice\": 60, \"CouponID\": 0}").getAsJsonObject());
    }

    @Test
    public void nextCalendarEventIsToldByItsTitleDayAndTime() {
        DateTime tomorrow = DateTime.now().plusDays(1).withTime(9, 0, 0, 0);
        // In the source each \\\" becomes \" in the string, which the JSON parser reads as a
        // quote, so ExtraData holds {"CalendarEventTitle": "Dentist"}.
        appointment(3203, "Calendar", tomorrow, tomorrow.plusHours(1), "{\\\"CalendarEventTitle\\\": \\\"Dentist\\\"}");

        Activity home = businessHome();
        // A calendar event has no user, so the line names the event title, the lowercased word for
        // tomorrow and the time 09:00.
        String next = App.stringReplace("BHOME_NEXT_APT_NO_USER", "Dentist", App.string("GENERAL_DAYS_TOMORROW").toLowerCase(), "09:00");
        // The greeting's line, then the next appointment's.
        await(() -> all(home.getWindow().getDecorView(), View.class).stream().anyMatch(v -> v instanceof android.widget.TextView
                && ((android.widget.TextView) v).getText().toString().endsWith("\n" + next)));
    }

    @Test
    public void homeShowsPendingAndNewNotificationsAndOpensACancellation() {
        DateTime tomorrow = DateTime.now().plusDays(1).withTime(10, 0, 0, 0);
        // Ids 3201/4201 and 3202/4202 are kept apart from 3203 in the other test; the cancelled
        // booking starts two hours later, at 12:00.
        booking(3201, 4201, "PendingServiceProvider", tomorrow);
        booking(3202, 4202, "CancelByUser", tomorrow.plusHours(2));

        Activity home = businessHome();
        assertEquals(BActivityHome.class, home.getClass());
        // Dana Levi is the seed name of user 12, the user on both bookings.
        String cancelled = App.stringReplace("BHOME_NOTIFS_CANCELLED", "Dana Levi");
        await(() -> all(home.getWindow().getDecorView(), View.class).stream().anyMatch(v -> v instanceof android.widget.TextView
                && cancelled.equals(((android.widget.TextView) v).getText().toString())));
        assertTrue(text(home, "1 " + App.string("BHOME_NOTIFS_COMMENTS")).isShown());
        // The count of 1 matches the single PendingServiceProvider booking added above.
        assertTrue(text(home, "1 " + App.string("BHOME_PENDING_APTS_TITLE")).isShown());

        clickText(home, cancelled);
        Activity appointment = next(home);
        assertEquals(BActivityAppointment.class, appointment.getClass());
        // Once its appointment has been opened, the cancellation notice is expected to leave the
        // home's views.
        await(() -> all(home.getWindow().getDecorView(), View.class).stream().noneMatch(v -> v instanceof android.widget.TextView
                && cancelled.equals(((android.widget.TextView) v).getText().toString())));
    }
}
