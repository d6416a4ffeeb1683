/*
 * Exercises the client's appointment screen against StubServer: listing, cancelling, refusing a
 * late cancel, accepting or failing to accept a proposed new time, reporting a delay, the live map
 * of a home visit, and the late card. Each test creates a booking with appointment, opens it, acts
 * through the screen's actions, and checks the booking's State and the newest Notifications row.
 * openAppointment, details and card are static so that the pay and review tests reuse them:
 * openAppointment waits until the interactor has a state, and details reads that interactor
 * reflectively.
 */
package com.prinorel.quando.jobs.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.user.UActivityAppointment;
import com.prinorel.quando.controller.activity.user.UActivityAppointmentMap;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.controller.activity.user.UActivityMyAppointments;
import com.prinorel.quando.interactor.user.UserAppointmentDetailsInteractor;
import com.prinorel.quando.interactor.user.UserAppointmentDetailsInteractor.InnerState;
import com.prinorel.quando.presenter.UserAppointmentScreenPresenter.Action;
import com.prinorel.quando.view.cards.appointment.AppointmentCard;
import com.prinorel.quando.view.cards.appointment.AptCardLate;
import com.prinorel.quando.view.cards.appointment.AptCardOnTheWay;
import com.prinorel.quando.view.layout.client.appointment.UActAppointmentMapView;
import com.prinorel.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AppointmentTest extends BookingSteps {

    /** My appointments lists the upcoming one; tapping it shows its details and state. */
    @Test
    public void listsMyAppointmentsAndShowsOne() {
        JsonObject booking = appointment(77, 5, 900, 1, 3 * 24 * 60, "Confirmed", "Cash");
        UActivityHome home = (UActivityHome) launchSignedIn();

        home.clickAllAppointments();
        UActivityMyAppointments list = (UActivityMyAppointments) next(home);
        // card searches the whole window, so this waits until the list has rendered this
        // appointment's card.
        await(() -> card(list.getWindow().getDecorView(), booking.get("AppointmentID").getAsLong()) != null);
        ((View) field(card(list.getWindow().getDecorView(), booking.get("AppointmentID").getAsLong()), "image")).performClick();
        UActivityAppointment shown = (UActivityAppointment) next(list);

        await(() -> withText(shown.getWindow().getDecorView(), App.string("CAPP_SUCESSBOOK")) != null);
        // A Confirmed booking shows the static confirmed state.
        assertEquals(InnerState.ConfirmedStatic, details(shown).getState());
        assertNotNull(withText(shown.getWindow().getDecorView(), "Dani Barber"));
    }

    /** Cancel, a reason, yes: the booking is cancelled by the user, the business told, the screen closed. */
    @Test
    public void cancelsMyAppointment() {
        JsonObject booking = appointment(77, 5, 900, 1, 2 * 24 * 60, "PendingServiceProvider", "Cash");
        UActivityAppointment shown = openAppointment(booking);

        shown.clickAction(Action.Cancel);
        // The latest alert is taken right after the click as the reason dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText("Sick");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(shown::isFinishing);

        assertEquals("CancelByUser", text(booking, "State"));
        assertEquals(App.string("CTOAST_APP_CANCEL_USER"), ShadowToast.getTextOfLatestToast());
        JsonObject push = last("Notifications");
        assertEquals("ScheduleRequestAbort", text(push, "type"));
        // The cancel reason travels as the push's extraData.
        assertEquals("Sick", text(push, "extraData"));
    }

    /** The cancellation policy: a confirmed appointment inside the business's cancellation time can't be cancelled. */
    @Test
    public void refusesToCancelLate() {
        // A Confirmed booking 30 ahead falls inside the cancellation time, so the cancel is
        // refused.
        JsonObject booking = appointment(77, 5, 900, 1, 30, "Confirmed", "Cash");
        UActivityAppointment shown = openAppointment(booking);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        shown.clickAction(Action.Cancel);

        await(() -> App.string("CTOAST_CANT_CANCEL_EARLY").equals(ShadowToast.getTextOfLatestToast()));
        // The latest alert being the same object as before shows no reason dialog was opened.
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Confirmed", text(booking, "State"));
    }

    /** The business proposed a new time; accepting confirms the booking and tells the business. */
    @Test
    public void acceptsTheNewTime() {
        JsonObject booking = appointment(79, 8, 920, 4, 24 * 60, "PendingClient", "Cash");
        moved(booking, 60);
        UActivityAppointment shown = openAppointment(booking);
        // A PendingClient booking with a moved time offers AcceptTime as the main action.
        assertEquals(Action.AcceptTime, details(shown).getPresenter().getMainAction());

        shown.clickMainAction();
        // Accepting moves the screen to the ConfirmedDynamic state.
        await(() -> details(shown).getState() == InnerState.ConfirmedDynamic);

        assertEquals("Confirmed", text(booking, "State"));
        assertEquals("ClientScheduleResponse", text(last("Notifications"), "type"));
    }

    /** When the proposed time was taken meanwhile: the busy toast, and the booking stays pending. */
    @Test
    public void refusesATakenNewTime() {
        JsonObject booking = appointment(79, 8, 920, 4, 24 * 60 - 45, "PendingClient", "Cash");
        moved(booking, 60);
        // A Confirmed booking on the same business, slot and service, 45 later than this one, is
        // what makes the proposed time taken.
        JsonObject other = appointment(79, 8, 920, 4, 24 * 60, "Confirmed", "Cash");
        // UserID 13 makes the other booking someone else's, not the signed-in user's.
        other.addProperty("UserID", 13);
        UActivityAppointment shown = openAppointment(booking);

        shown.clickMainAction();
        await(() -> App.string("CTOAST_APP_NEW_TIME_BUSY").equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("PendingClient", text(booking, "State"));
    }

    /** Delayed, 30 minutes: the business gets the delay push and the app confirms it was sent. */
    @Test
    public void tellsTheBusinessIAmLate() {
        JsonObject booking = appointment(77, 5, 900, 1, 20, "Confirmed", "Cash");
        UActivityAppointment shown = openAppointment(booking);
        // A Confirmed booking 20 ahead offers Delayed among the other actions.
        assertTrue(details(shown).getPresenter().getOtherActions().contains(Action.Delayed));

        shown.clickAction(Action.Delayed);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Item 2 of the delay dialog stands for 30 minutes, as the push's extraData "30" shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        await(() -> App.string("CTOAST_DELAY_SENT").equals(ShadowToast.getTextOfLatestToast()));

        JsonObject push = last("Notifications");
        assertEquals("DelayedAppointment", text(push, "type"));
        assertEquals("30", text(push, "extraData"));
        // The push carries the booking's AppointmentUserID as SP_appointmentId; both sides are
        // compared as text.
        assertEquals(text(booking, "AppointmentUserID"), text(push, "SP_appointmentId"));
    }

    /** A home visit under way: its home card's "see map" opens the live map, the address and where the employee is, polled. */
    @Test
    public void followsTheBusinessOnItsWay() {
        JsonObject booking = appointment(79, 8, 920, 4, -5, "Confirmed", "Cash");
        UActivityHome home = (UActivityHome) launchSignedIn();
        // A Confirmed home visit that has already started shows the on-the-way card.
        await(() -> card(home.getWindow().getDecorView(), booking.get("AppointmentID").getAsLong()) instanceof AptCardOnTheWay);

        ((View) field(card(home.getWindow().getDecorView(), booking.get("AppointmentID").getAsLong()), "actionBtn")).performClick();
        UActivityAppointmentMap map = (UActivityAppointmentMap) next(home);
        UActAppointmentMapView view = field(map, "view");
        await(() -> field(view, "spMarker") != null);

        // Both latitudes come from the stub's fixtures and are compared within 1e-6.
        assertEquals(32.8156, ((Marker) field(view, "spMarker")).getPosition().latitude, 1e-6);
        assertEquals(32.0775, ((Marker) field(view, "aptMarker")).getPosition().latitude, 1e-6);
        for (JsonObject slot : StubServer.rows("ServiceProviderSlots")) {
            if (slot.get("SlotID").getAsLong() == 8) {
                // Moving slot 8 in the stub, then waiting for the marker to follow, shows the map
                // keeps polling the employee's position.
                slot.addProperty("Latitude", 32.5);
            }
        }
        // Exact equality holds only if the latitude reaches the marker unchanged.
        await(() -> ((Marker) field(view, "spMarker")).getPosition().latitude == 32.5);
    }

    /** A home visit in ten minutes that the business reports running late: its home card is the late one. */
    @Test
    public void warnsOfTheBusinessDelayBeforeTheNextHomeVisit() {
        JsonObject booking = appointment(79, 8, 920, 4, 10, "Confirmed", "Cash");
        // A DelayedAppointment notification aimed at this booking's AppointmentUserID is what
        // turns its home card into the late one.
        StubServer.rows("Notifications").add(json("type", "DelayedAppointment", "USER_appointmentId", text(booking, "AppointmentUserID"), "extraData", "20"));
        UActivityHome home = (UActivityHome) launchSignedIn();
        await(() -> card(home.getWindow().getDecorView(), booking.get("AppointmentID").getAsLong()) instanceof AptCardLate);
    }

    static UActivityAppointment openAppointment(JsonObject booking) {
        UActivityHome home = (UActivityHome) launchSignedIn();
        UActivityAppointment.start(home, booking.get("AppointmentID").getAsLong());
        UActivityAppointment shown = (UActivityAppointment) next(home);
        // A non-null state means the appointment details have loaded, so callers can act on the
        // screen right away.
        await(() -> details(shown).getState() != null);
        return shown;
    }

    static UserAppointmentDetailsInteractor details(UActivityAppointment shown) {
        return field(shown, "interactor");
    }

    /** The appointment card of that appointment, or null. */
    static View card(View root, long appointmentId) {
        // Depth-first search: a view is returned if it is an AppointmentCard whose bound
        // appointment has that id; a card with no appointment is skipped, which avoids a
        // NullPointerException. Otherwise children are searched in order and the first match wins;
        // null means no card in the tree.
        if (root instanceof AppointmentCard && ((AppointmentCard) root).getApt() != null && ((AppointmentCard) root).getApt().getId() == appointmentId) {
            return root;
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = card(((ViewGroup) root).getChildAt(i), appointmentId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
