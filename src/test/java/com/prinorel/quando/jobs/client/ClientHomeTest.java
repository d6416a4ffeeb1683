/*
 * Checks the client home screen in three cases: a guest, a user restored as signed in with two
 * appointments, and a first start that opens the tutorial. Each test sets up state before
 * launch(): tutorialSeen() or signedInAs() write the local storage the app reads on start, and
 * booking() adds appointment rows to the stub server. cards() reads back the class names of the
 * appointment cards in the home's card layout, so card order and dismissal are compared as plain
 * lists.
 */
package com.prinorel.quando.jobs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.controller.activity.user.UActivityLogin;
import com.prinorel.quando.controller.activity.user.UActivityTutorial;
import com.prinorel.quando.interactor.user.UserHomeInteractor;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.view.cards.appointment.AppointmentCard;
import com.prinorel.stubserver.StubServer;

import org.junit.Test;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The home screen, for a guest and for a signed-in user; the first-run tutorial. */
public class ClientHomeTest extends ClientHost {

    @Test
    public void guestSeesTheGuestTopAndTheServersCards() {
        // With the tutorial marked as seen the launch does not open it, so the home stays the
        // current screen.
        tutorialSeen();
        Activity home = launch();
        assertTrue(home instanceof UActivityHome);
        View top = field(field(home, "view"), "topGuestView");
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.GONE, ((View) field(field(home, "view"), "topUserView")).getVisibility());
        // business of the week, the running promotion, the news feed (a new business)
        await(() -> text(home, "Fix Plumbing") != null);
        Object view = field(home, "view");
        assertEquals("Dani Barber", ((TextView) field(field(view, "bizWeekCard"), "nameTxt")).getText().toString());
        assertEquals("Dani Barber", ((TextView) field(field(view, "promotionCard"), "busNameTxt")).getText().toString());
        // clickUp climbs from the text to the nearest parent that takes taps, since the text view
        // may have no listener.
        clickUp(text(home, "Fix Plumbing"));
        assertTrue(started(home, UActivityBusinessProfile.class));
        // The profile intent is taken off the queue so the next started-activity check sees the
        // login screen and not this one.
        shadowOf(home).getNextStartedActivity();

        text(home, App.string("CHOME_SIGNIN")).performClick();
        assertTrue(next(home) instanceof UActivityLogin);
    }

    @Test
    public void signedInUserSeesHisNameAndAppointmentCardsAndCanDismissOne() {
        // Two confirmed bookings, one and two days ahead, give one "next" card and one confirmed
        // card.
        booking(3101, 1, "Confirmed");
        booking(3102, 2, "Confirmed");
        // User 12 matches the UserID that booking() writes into each row.
        signedInAs(12);
        Activity home = launch();
        assertTrue(home instanceof UActivityHome);
        assertEquals(View.VISIBLE, ((View) field(field(home, "view"), "topUserView")).getVisibility());
        assertNotNull(text(home, "Dana"));
        // signedInAs also marks the tutorial as seen, so the tutorial must not start.
        assertFalse(started(home, UActivityTutorial.class));

        // the first coming appointment is "next", the later confirmed one has its own card
        await(() -> cards(home).size() == 2);
        assertEquals(Arrays.asList("AptCardNext", "AptCardConfirmed"), cards(home));
        // Index 1 of the interactor's list is taken as the later appointment, matching the card
        // order just asserted.
        Appointment later = ((UserHomeInteractor) field(home, "interactor")).getAppointments().get(1).appointment;
        ((UActivityHome) home).onDismissAppointment(later);
        await(() -> cards(home).equals(Collections.singletonList("AptCardNext")));
    }

    /** An appointment of user 12 with the barber, some days from now. */
    private static void booking(long id, int inDays, String state) {
        // The pattern writes milliseconds and the zone offset, so a time reads like T10:00:00.000
        // followed by an offset such as +02:00.
        DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        // Every booking starts at 10:00 sharp, so two bookings differ only by their day offsets
        // and sort by inDays.
        OffsetDateTime start = OffsetDateTime.now().plusDays(inDays).withHour(10).withMinute(0).withSecond(0).withNano(0);
        JsonObject apt = new JsonObject();
        apt.addProperty("AppointmentID", id);
        apt.addProperty("AppointmentType", "Normal");
        apt.addProperty("StartTime", iso.format(start));
        apt.addProperty("EndTimeUser", iso.format(start.plusMinutes(30)));
        apt.addProperty("EndTimeSP", iso.format(start.plusMinutes(30)));
        // Slot 5, business 77 and address 1 are the same for every booking.
        apt.addProperty("SlotID", 5);
        apt.addProperty("ServiceProviderID", 77);
        apt.addProperty("AddressID", 1);
        apt.addProperty("ExtraData", "{}");
        StubServer.rows("Q_Appointments").add(apt);
        JsonObject booking = new JsonObject();
        // The booking row's own id is the appointment id plus 1000, so 3101 gives 4101 and each
        // booking's id stays distinct.
        booking.addProperty("AppointmentUserID", id + 1000);
        booking.addProperty("AppointmentID", id);
        booking.addProperty("UserID", 12);
        booking.addProperty("State", state);
        booking.addProperty("PaymentMethod", "Cash");
        booking.addProperty("OriginalPrice", 60);
        booking.addProperty("TotalPrice", 60);
        StubServer.rows("Q_AppointmentUsers").add(booking);
    }

    private static List<String> cards(Activity home) {
        ViewGroup layout = field(field(home, "view"), "cardLayout");
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Only AppointmentCard children are counted, by simple class name such as AptCardNext;
            // other views in the layout are skipped.
            if (layout.getChildAt(i) instanceof AppointmentCard) cards.add(layout.getChildAt(i).getClass().getSimpleName());
        }
        return cards;
    }

    @Test
    public void tutorialOpensOnFirstStartOnlyAndSkipCloses() {
        // No tutorial flag is set, so this first launch starts the tutorial over the home.
        Activity home = launch();
        Activity tutorial = next(home);
        assertTrue(tutorial instanceof UActivityTutorial);
        text(tutorial, App.string("CTUT_BASE_SKIP")).performClick();
        assertTrue(tutorial.isFinishing());

        // A second home launch must not open the tutorial, so the skip has to have stored the
        // flag.
        Activity again = open(new Intent(app(), UActivityHome.class));
        // The looper is idled so start-up work runs before the started activity is checked.
        shadowOf(again.getMainLooper()).idle();
        assertFalse(started(again, UActivityTutorial.class));
    }
}
