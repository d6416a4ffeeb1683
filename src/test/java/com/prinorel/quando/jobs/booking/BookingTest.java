/*
 * Drives the user's booking screens under Robolectric against the stub server's rows, then checks
 * the rows a booking leaves behind. Each test starts from launchSignedIn or launchAsGuest in
 * BookingSteps and opens a business's booking screen with openBooking. It fills the form with
 * pickFirstServiceAndTime and sends it with confirm or clickSave. Assertions then read the last
 * rows of Q_Appointments, Q_AppointmentUsers and Notifications. Tests that change a seed row (a
 * business's IsActive, an address) put it back in a finally block, so later tests see the seed
 * even when an assertion fails, and the emergency test sets Joda's clock back the same way.
 */
package com.prinorel.quando.jobs.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinorel.quando.App;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.ClientDrawerItem;
import com.prinorel.quando.controller.activity.user.UActivityAppointment;
import com.prinorel.quando.controller.activity.user.UActivityBookAppointment;
import com.prinorel.quando.controller.activity.user.UActivityEmergency;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.controller.activity.user.UActivityLogin;
import com.prinorel.quando.interactor.CalendarInteractor;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentInteractor;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentInteractor.Stage;
import com.prinorel.quando.interactor.user.booking.UserBookEmergencyInteractor;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.AddressType;
import com.prinorel.quando.model.EmergencyBusinessItem;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.TypedAddress;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.view.impl.appointment.payments.SectionPay;
import com.prinorel.quando.view.layout.client.bookapt.ConfirmSplash;
import com.prinorel.quando.view.layout.client.bookapt.UActBookAptMainView;
import com.prinorel.stubserver.StubServer;

import org.joda.time.DateTimeUtils;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class BookingTest extends BookingSteps {

    /** The business's booking screen, What (a service), When (a free time), Book and Confirm. */
    @Test
    public void booksAnAppointment() {
        // Business 78 comes from the seed's ServiceProviders rows; openBooking looks up its Name
        // there and waits until that name shows on the screen.
        UActivityBookAppointment book = openBooking(launchSignedIn(), 78);
        UserBookAppointmentInteractor booking = field(book, "interactor");
        pickFirstServiceAndTime(book, booking);
        // The cash option's title is reached through the pay section's private cash and title
        // fields, and its colour is checked after the service and time are picked, before Book is
        // pressed.
        TextView cash = field(field(find(book.getWindow().getDecorView(), SectionPay.class), "cash"), "title");
        assertEquals(AppColors.grey1, cash.getCurrentTextColor());

        // confirm taps Book, then Confirm on the ConfirmSplash, and returns the screen opened
        // after it.
        Activity shown = confirm(book);

        assertTrue(shown instanceof UActivityAppointment);
        // Rows the booking adds are appended after the seed rows, so the last rows are the new
        // ones; the AppointmentID compared below links the user's row to the appointment row.
        JsonObject apt = last("Q_Appointments");
        assertEquals(78, apt.get("ServiceProviderID").getAsLong());
        JsonObject mine = last("Q_AppointmentUsers");
        assertEquals(DANA, mine.get("UserID").getAsLong());
        assertEquals(apt.get("AppointmentID"), mine.get("AppointmentID"));
        assertEquals("PendingServiceProvider", mine.get("State").getAsString());
        assertEquals("ScheduleRequest", last("Notifications").get("type").getAsString());
    }

    /** The booking checks: a coupon the server doesn't know is refused; a business no longer active can't be booked. */
    @Test
    public void refusesUnknownCouponAndInactiveBusiness() {
        // findFirst().get() throws if business 78 is missing from the seed; the flag is changed
        // before the screen opens, yet the refusal is expected only at Confirm, after the coupon
        // check.
        JsonObject business = StubServer.rows("ServiceProviders").stream().filter(b -> b.get("ServiceProviderID").getAsLong() == 78).findFirst().get();
        business.addProperty("IsActive", false);
        try {
            UActivityBookAppointment book = openBooking(launchSignedIn(), 78);
            UserBookAppointmentInteractor booking = field(book, "interactor");
            pickFirstServiceAndTime(book, booking);
            // Counted before any send, so the comparison after Confirm proves that no appointment
            // row was added.
            int appointments = StubServer.rows("Q_Appointments").size();

            book.clickCoupon();
            // The latest alert dialog is the one clickCoupon just opened; its first EditText takes
            // the code.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText("NOSUCH");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The coupon check ends in a toast, so the test waits for its text instead of reading
            // it at once; a null coupon afterwards shows that nothing was applied.
            await(() -> App.string("CTOAST_COUPON_INVALID").equals(ShadowToast.getTextOfLatestToast()));
            assertNull(booking.getCoupon());

            book.clickSave();
            withText(shownDialog(ConfirmSplash.class).getWindow().getDecorView(), App.string("GENERAL_CONFIRM")).performClick();
            await(() -> App.string("CTOAST_INVALID_INACTIVE").equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(appointments, StubServer.rows("Q_Appointments").size());
            // After the refusal the booking screen stays open, so the form can still be changed.
            assertFalse(book.isFinishing());
        } finally {
            business.addProperty("IsActive", true);
        }
    }

    /** Booking as a guest: the form can be filled, but Book opens the sign-in first and nothing is sent. */
    @Test
    public void asksAGuestToSignInBeforeBooking() {
        UActivityBookAppointment book = openBooking(launchAsGuest(), 78);
        // A guest can fill What and When the same way as a signed-in user; only Book differs.
        pickFirstServiceAndTime(book, field(book, "interactor"));
        int appointments = StubServer.rows("Q_Appointments").size();

        book.clickSave();

        // The screen opened by Book must be the login screen, and the unchanged count shows that
        // nothing reached Q_Appointments.
        assertTrue(next(book) instanceof UActivityLogin);
        assertEquals(appointments, StubServer.rows("Q_Appointments").size());
    }

    /** The booking's Where: the current location kept as it reads, its apartment, floor, entrance and directions typed, saved as my home with them. */
    @Test
    public void savesTheCurrentLocationAsHomeWithTheDetailsTyped() {
        // Seed address row 4 is the row the save is expected to overwrite (its Apartment and
        // Directions are read below); the deep copy keeps the seed values so that finally can
        // write each original key back.
        JsonObject home = StubServer.rows("Address").stream().filter(a -> a.get("AddressID").getAsLong() == 4).findFirst().get();
        JsonObject seeded = home.deepCopy();
        try {
            UActivityBookAppointment book = openBooking(launchSignedIn(), 79);
            // An address of type Current, with coordinates and a text, as the location would give
            // it.
            TypedAddress current = new TypedAddress(AddressType.Current, new Address(new Location(32.0636, 34.7718), "Herzl 1, Tel Aviv"));

            // The assertions below map the arguments: "5" is read back as the apartment, "2" as
            // the floor, and "Second door" as the directions.
            book.saveAddress(current, "Herzl 1, Tel Aviv", "1", "5", "2", "Second door", true);
            // The save changes the passed object's type from Current to Home, and the test waits
            // for that change.
            await(() -> current.type == AddressType.Home);

            // The home address is checked both in the signed-in user's model and in the server's
            // row.
            Address mine = App.config.getUserManager().getUser().getHomeAddress();
            assertEquals("5", mine.apartment);
            assertEquals("2", mine.floor);
            assertEquals("5", home.get("Apartment").getAsString());
            assertEquals("Second door", home.get("Directions").getAsString());
        } finally {
            // Each seed key is written back onto the same row object that the stub server holds.
            seeded.entrySet().forEach(e -> home.add(e.getKey(), e.getValue()));
        }
    }

    /** An emergency booking: from the drawer, the emergency type, a description, my home address, cash, send; the fastest business; confirm. */
    @Test
    public void booksAnEmergencyService() {
        UActivityHome home = (UActivityHome) launchSignedIn();
        // The drawer's Emergency item opens the emergency screen, which next takes as the new
        // front screen.
        home.onClickDrawerItem(ClientDrawerItem.Emergency);
        UActivityEmergency emergency = (UActivityEmergency) next(home);
        UserBookEmergencyInteractor booking = field(emergency, "interactor");

        // The first emergency type offered, selected with the same true flag that the booking
        // screen's selections pass.
        emergency.clickType(booking.getWhatInteractor().getTypes().get(0), true);
        emergency.saveDescription("Water leaking under the sink");
        emergency.clickAddress(new TypedAddress(AddressType.Home, App.config.getUserManager().getUser().getHomeAddress()));
        emergency.clickCash();
        // The search looks one day ahead of now, and late in the evening the business's lead time
        // pushes its first free time past that day: the search runs on a morning's clock.
        DateTimeUtils.setCurrentMillisFixed(LocalDate.now().plusDays(1).toDateTime(new LocalTime(10, 0)).getMillis());
        // The finally restores the system clock even if the search times out, so later tests don't
        // run on the fixed morning.
        try {
            emergency.clickSend();
            // The search is done once the emergency interactor has a business booking interactor
            // and that interactor's private data field is set.
            await(() -> booking.getBusinessBookingInteractor() != null && field(booking.getBusinessBookingInteractor(), "data") != null);
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
        List<EmergencyBusinessItem> found = booking.getBusinessBookingInteractor().getData();
        // Exactly one business answers; the appointment it produces carries ServiceProviderID 79,
        // so that is this business's seed id.
        assertEquals(1, found.size());
        assertEquals("Fix Plumbing", found.get(0).business.getName());

        emergency.order(found.get(0));
        // order opens a dialog, and its Confirm text is tapped to send the booking.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), App.string("GENERAL_CONFIRM")).performClick();
        Activity opened = next(emergency);
        // On failure the message names the screen that opened and the latest toast, which usually
        // says why the booking didn't go through.
        assertTrue(opened.getClass().getName() + " " + ShadowToast.getTextOfLatestToast(), opened instanceof UActivityAppointment);

        JsonObject apt = last("Q_Appointments");
        assertEquals(79, apt.get("ServiceProviderID").getAsLong());
        assertEquals("Emergency", apt.get("AppointmentType").getAsString());
        // The typed description is kept inside the appointment's ExtraData string.
        assertTrue(apt.get("ExtraData").getAsString().contains("Water leaking under the sink"));
        JsonObject mine = last("Q_AppointmentUsers");
        assertEquals(DANA, mine.get("UserID").getAsLong());
        assertEquals("PendingServiceProvider", mine.get("State").getAsString());
        assertEquals("ScheduleRequest", last("Notifications").get("type").getAsString());
    }

    /**
     * Starts the screen through its static start from the given screen, then waits until both the
     * private interactor exists and the business's seed name is shown, so the business data has
     * loaded before any tap; a businessId absent from the seed throws at findFirst().get().
     */
    static UActivityBookAppointment openBooking(Activity from, long businessId) {
        UActivityBookAppointment.start((SuperActivity) from, businessId);
        UActivityBookAppointment book = (UActivityBookAppointment) next(from);
        String name = StubServer.rows("ServiceProviders").stream().filter(b -> b.get("ServiceProviderID").getAsLong() == businessId).findFirst().get().get("Name").getAsString();
        await(() -> field(book, "interactor") != null && withText(book.getWindow().getDecorView(), name) != null);
        return book;
    }

    /** Taps What, the first service, When, and the last free time of the first day that has one; returns that time. */
    static Interval pickFirstServiceAndTime(UActivityBookAppointment book, UserBookAppointmentInteractor booking) {
        UActBookAptMainView view = field(book, "view");
        // Picking a service closes the What section and creates the When interactor, and the test
        // waits for both before it opens When.
        book.onClickSection(Stage.What);
        book.selectSubservice(booking.getWhatInteractor().getAllSubs().get(0).businessSubservice, true);
        await(() -> !view.hasOpenSection() && booking.getWhenInteractor() != null);
        book.onClickSection(Stage.When);
        AtomicReference<Interval> free = new AtomicReference<>();
        await(() -> {
            CalendarInteractor calendar = booking.getWhenInteractor().getNormalCalendarInteractor();
            // Scans 14 days from today and stops at the first day that has loaded and has free
            // items, taking its last item. For example, if today has none and tomorrow offers
            // 09:00, 09:30 and 10:00, it picks 10:00. A day still loading is skipped in that
            // round, so a later day can win. While the calendar is null, the loop doesn't run and
            // the wait goes on.
            for (LocalDate d = LocalDate.now(); calendar != null && free.get() == null && d.isBefore(LocalDate.now().plusDays(14)); d = d.plusDays(1)) {
                CalendarDay day = calendar.getDay(d);
                if (!day.isLoading() && !day.getAsUserCalendarItems().isEmpty()) {
                    free.set(day.getAsUserCalendarItems().get(day.getAsUserCalendarItems().size() - 1).getInterval());
                }
            }
            return free.get() != null;
        });
        book.selectInterval(free.get(), true);
        // Choosing the time closes the When section; canFinishBookingProcess then has to be true
        // before Book can succeed.
        await(() -> !view.hasOpenSection() && booking.canFinishBookingProcess());
        return free.get();
    }

    /** Book, then Confirm on the splash: returns the screen the app opens next. */
    static Activity confirm(UActivityBookAppointment book) {
        // The same Book, Confirm and next steps used by the refusal test, returning the screen
        // opened after Confirm.
        book.clickSave();
        withText(shownDialog(ConfirmSplash.class).getWindow().getDecorView(), App.string("GENERAL_CONFIRM")).performClick();
        return next(book);
    }
}
