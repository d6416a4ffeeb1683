/*
 * Drives the business side of the app through its recurring-class screens against StubServer, then
 * checks the rows the stub stored. newRecurring walks from home to the recurring form, and
 * occurrence opens one class occurrence from slot 6's agenda day. dayTime and cancel drive dialogs
 * by noting the latest alert, clicking, and handing that alert to dialogAfter before they touch
 * the next dialog. relations and occurrences filter stub tables so that assertions see only the
 * rows a test is about. Tests that open an occurrence first call aviClassAtTenUtc, so the class
 * sits at the hour the agenda shows.
 */
package com.prinorel.quando.jobs.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.prinorel.quando.Config;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.controller.activity.business.BActivityRecurringAppointment;
import com.prinorel.quando.controller.activity.business.agenda.BActivityAgendaDay;
import com.prinorel.quando.controller.activity.business.manual.BActivityNewManualPro;
import com.prinorel.quando.controller.activity.business.manual.BActivityNewRecurring;
import com.prinorel.quando.interactor.business.appointment.CreateRecurringAppointmentInteractor;
import com.prinorel.quando.interactor.business.appointment.RecurringAppointmentInteractor;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.user.User;
import com.prinorel.stubserver.StubServer;

import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.junit.Test;

/** A weekly class is created; one of its occurrences takes a participant. */
public class AgendaRecurringTest extends AgendaHost {

    /**
     * Each cast to the expected screen type fails the test with a ClassCastException if a click
     * opened some other activity, so the navigation path is checked along the way.
     */
    private static BActivityNewRecurring newRecurring(BActivityHome home) {
        home.clickMainAction();
        BActivityAgendaDay day = (BActivityAgendaDay) next(home);
        day.clickPlus();
        BActivityNewManualPro pro = (BActivityNewManualPro) next(day);
        pro.clickRecurring();
        return (BActivityNewRecurring) next(pro);
    }

    /** Picks the weekday (0 Sunday .. 6 Saturday) and the hour of the class. */
    private static void dayTime(BActivityNewRecurring screen, int day, int hour) {
        // The alert showing before the click is kept and passed to dialogAfter as the one to look
        // past, so a dialog left from an earlier call is not taken for this one.
        AlertDialog before = lastAlert();
        screen.clickStage(CreateRecurringAppointmentInteractor.Stage.DayTime);
        AlertDialog days = dialogAfter(before);
        // The weekday list is indexed by day number, so index 2 picks Tuesday, which matches the
        // "Tuesday" that the first test reads back from the stored relation.
        shadowOf(days).clickOnItem(day);
        answerTime(dialogAfter(days), hour, 0);
    }

    /**
     * Returns every stored slot relation of one service, across all slots, or an empty list when
     * there is none.
     */
    private static List<JsonObject> relations(long service) {
        return StubServer.rows("ServiceProviderSlotServices").stream()
                .filter(r -> r.get("ServiceProviderServiceID").getAsLong() == service).collect(Collectors.toList());
    }

    @Test
    public void aWeeklyClassIsCreatedInWorkHoursOnly() {
        BActivityHome home = businessHome();
        BActivityNewRecurring screen = newRecurring(home);
        // The subservice and slot are the app's own model objects, read from its business manager
        // and not from stub rows.
        Business business = Config.get().getBusinessManager().getBusinessUser().getBusiness();
        screen.selectSubservice(business.getBusinessSubservice(901), true);
        screen.selectEmployee(business.getBusinessSlot(5));
        // The interactor is read reflectively so the test can wait on the choices it holds after
        // each dialog closes.
        CreateRecurringAppointmentInteractor interactor = (CreateRecurringAppointmentInteractor) field(screen, "interactor");

        // Tuesday 20:00 is after closing time.
        dayTime(screen, 2, 20);
        // Waiting for the selected time means the save below validates the 20:00 choice rather
        // than an empty one.
        await(() -> interactor.getSelectedTime() != null);
        screen.save();
        awaitToast("BTOAST_MANUAL_NOT_IN_WORKHOURS");
        // The screen staying open, together with the toast, shows the out-of-hours save was
        // refused.
        assertFalse(screen.isFinishing());

        dayTime(screen, 2, 11);
        // The selected time is already non-null from the refused pass, so waiting for hour 11 is
        // what tells the new choice apart from 20:00.
        await(() -> interactor.getSelectedTime().getHourOfDay() == 11);
        AlertDialog before = lastAlert();
        screen.clickStage(CreateRecurringAppointmentInteractor.Stage.Capacity);
        AlertDialog capacity = dialogAfter(before);
        // The capacity dialog holds a single EditText, which find locates and fills with "8"
        // before the positive button confirms it.
        find(capacity.getWindow().getDecorView(), EditText.class).setText("8");
        capacity.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> interactor.getSelectedCapacity() == 8);

        screen.save();
        // The screen finishes only after an accepted save, which is why the stub can then be
        // expected to hold exactly one relation for service 901.
        await(screen::isFinishing);
        List<JsonObject> beard = relations(901);
        // The list's toString is passed as the message, so a failure prints the relations that
        // were found.
        assertEquals(beard.toString(), 1, beard.size());
        JsonObject rel = beard.get(0);
        assertEquals(5, rel.get("SlotID").getAsLong());
        assertTrue(rel.get("IsRecurring").getAsBoolean());
        assertEquals(8, rel.get("RecurringCapacity").getAsInt());
        assertEquals("Tuesday", rel.get("RecurringDayOfWork").getAsString());
        // The business is fetched again and knows its new class.
        assertTrue(Config.get().getBusinessManager().getBusinessUser().getBusiness().getBusinessSlot(5)
                .getSupportedServices().stream().anyMatch(s -> s.getServiceId() == 901 && s.isRecurring()));
    }

    /** Avi's Monday class (10:00, in UTC as this JVM runs: the stand-in compares clock times within one offset) on that Monday. */
    private static BActivityRecurringAppointment occurrence(BActivityHome home, LocalDate monday) {
        // The day view is opened for slot 6 on that Monday, and the class is expected to be its
        // only appointment item, hence the wait for exactly one DayAptItem.
        BActivityAgendaDay.startWithEmployee(home, monday, Config.get().getBusinessManager().getBusinessUser().getBusiness().getBusinessSlot(6));
        BActivityAgendaDay day = (BActivityAgendaDay) next(home);
        await(() -> views(day, "DayAptItem").size() == 1);
        views(day, "DayAptItem").get(0).performClick();
        BActivityRecurringAppointment occurrence = (BActivityRecurringAppointment) next(day);
        RecurringAppointmentInteractor interactor = (RecurringAppointmentInteractor) field(occurrence, "interactor");
        // Waits until the occurrence screen has loaded a non-empty customer list, because the
        // booking test then picks a customer from it.
        await(() -> interactor.getAllCustomers() != null && !interactor.getAllCustomers().isEmpty());
        return occurrence;
    }

    /** The stored occurrences of a class on that day (other tests of this class use other Mondays). */
    private static List<JsonObject> occurrences(LocalDate day) {
        // DateTime.parse keeps the offset written in StartTime, so the local date is taken in that
        // offset before it is compared with the given day.
        return StubServer.rows("Q_Appointments").stream().filter(r -> "Recurring".equals(r.get("AppointmentType").getAsString())
                && DateTime.parse(r.get("StartTime").getAsString()).toLocalDate().equals(day)).collect(Collectors.toList());
    }

    /**
     * Only relation 3 is changed; get() throws NoSuchElementException if the stub holds no such
     * relation.
     */
    private static void aviClassAtTenUtc() {
        StubServer.rows("ServiceProviderSlotServices").stream().filter(r -> r.get("RelationID").getAsLong() == 3).findFirst().get()
                .addProperty("RecurringTime", "2014-02-01T10:00:00.000Z");
    }

    /**
     * which is the index in the cancel choice dialog: the third test uses 0 to cancel a single
     * occurrence and 1 to end the whole class. A second dialog then takes the reason text.
     */
    private static void cancel(BActivityRecurringAppointment occurrence, int which, String reason) {
        AlertDialog before = lastAlert();
        occurrence.clickAction();
        AlertDialog choice = dialogAfter(before);
        shadowOf(choice).clickOnItem(which);
        AlertDialog text = dialogAfter(choice);
        find(text.getWindow().getDecorView(), EditText.class).setText(reason);
        text.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anOccurrenceOfTheClassTakesAParticipant() {
        aviClassAtTenUtc();
        BActivityHome home = businessHome();
        // plusWeeks(1).withDayOfWeek(MONDAY) is the Monday of next ISO week, so it is always
        // ahead: from a Wednesday it is 5 days away, from a Monday 7.
        LocalDate monday = LocalDate.now().plusWeeks(1).withDayOfWeek(DateTimeConstants.MONDAY);
        BActivityRecurringAppointment occurrence = occurrence(home, monday);
        RecurringAppointmentInteractor interactor = (RecurringAppointmentInteractor) field(occurrence, "interactor");
        // get() fails the test if customer 13 is missing from the loaded list.
        User yossi = interactor.getAllCustomers().stream().filter(u -> u.getId() == 13).findFirst().get();
        occurrence.selectUser(yossi);
        awaitToast("BTOAST_PUSH_SENT");
        // Booking a participant stores the occurrence as a Recurring appointment, so exactly one
        // such row is expected on that Monday, on slot 6.
        List<JsonObject> created = occurrences(monday);
        assertEquals(1, created.size());
        assertEquals(6, created.get(0).get("SlotID").getAsLong());
        long id = created.get(0).get("AppointmentID").getAsLong();
        assertTrue(StubServer.rows("Q_AppointmentUsers").stream().anyMatch(b -> b.get("AppointmentID").getAsLong() == id
                && b.get("UserID").getAsLong() == 13 && "Confirmed".equals(b.get("State").getAsString())));
    }

    @Test
    public void oneOccurrenceOrTheWholeClassIsCancelledWithAReason() {
        aviClassAtTenUtc();
        BActivityHome home = businessHome();
        // This test uses the Mondays two and three weeks ahead, so its rows never meet those of
        // the booking test.
        LocalDate monday = LocalDate.now().plusWeeks(2).withDayOfWeek(DateTimeConstants.MONDAY);
        BActivityRecurringAppointment occurrence = occurrence(home, monday);
        // The reason "no" is refused with the invalid-reason toast, and the screen stays open for
        // another try.
        cancel(occurrence, 0, "no");
        awaitToast("BTOAST_APT_INVALID_CANCEL_REASON");
        assertFalse(occurrence.isFinishing());

        cancel(occurrence, 0, "The hall is closed");
        awaitToast("BTOAST_APT_CANCELLED");
        await(occurrence::isFinishing);
        // The occurrence is kept with no seats, so the agenda no longer offers it.
        assertEquals(1, occurrences(monday).size());
        // A cancelled single occurrence stays stored with Capacity 0 rather than being removed.
        assertEquals(0, occurrences(monday).get(0).get("Capacity").getAsInt());

        BActivityRecurringAppointment next = occurrence(home, monday.plusWeeks(1));
        cancel(next, 1, "The class is over");
        awaitToast("BTOAST_APT_CANCELLED");
        await(next::isFinishing);
        // Ending the whole class turns relation 3's IsRecurring off.
        assertFalse(row("ServiceProviderSlotServices", "RelationID", 3).get("IsRecurring").getAsBoolean());
        // The class's stored occurrence goes with it, though the cancel came from an occurrence never stored.
        JsonObject stored = occurrences(monday).get(0);
        // has() is checked before get(), because a row with no IsDeleted field would make get()
        // return null.
        assertTrue(stored.toString(), stored.has("IsDeleted") && stored.get("IsDeleted").getAsBoolean());
    }
}
