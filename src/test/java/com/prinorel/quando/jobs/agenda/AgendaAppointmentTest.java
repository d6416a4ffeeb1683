/*
 * Robolectric tests that drive the business side's appointment screen and agenda against the stub
 * server. Each test seeds an appointment with seedAppointment, signs the business in with
 * businessHome, opens the screen and clicks an Action. It then checks the stub server's rows
 * (booking state, start time, slot, services) and the client notifications listed by pushes.
 * Toasts are matched by their string key through awaitToast. Dialogs are reached through lastAlert
 * and dialogAfter, so a test waits for the newly shown alert rather than picking up an older one.
 * Booking ids are the appointment id plus 1000 (3200 gives 4200), so state checks and push texts
 * use the larger number.
 */
package com.prinorel.quando.jobs.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import com.prinorel.quando.controller.activity.business.BActivityAppointment;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.controller.activity.business.BActivityRecurringAppointment;
import com.prinorel.quando.controller.activity.business.agenda.BActivityAgendaDay;
import com.prinorel.quando.controller.activity.business.agenda.BActivityAgendaWeek;
import com.prinorel.quando.presenter.BusinessAppointmentScreenPresenter.Action;
import com.prinorel.stubserver.StubServer;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.junit.Test;

/** The agenda, handling a client's appointment, a new time, and employee and services. */
public class AgendaAppointmentTest extends AgendaHost {

    /**
     * The 13 passed to createIntent is the same user that seedAppointment books. The await holds
     * until the view's bindableComponents list is non-empty, so the caller's clicks run only after
     * the screen has bound its components.
     */
    private static BActivityAppointment openAppointment(long id) {
        BActivityAppointment screen = open(BActivityAppointment.createIntent(app(), id, 13));
        // Reaches the private view and its list through field, because the screen exposes no
        // readiness flag to the test.
        await(() -> !((List<?>) field(field(screen, "view"), "bindableComponents")).isEmpty());
        return screen;
    }

    /**
     * Takes the booking id (appointment id + 1000), not the appointment id, because State lives on
     * the Q_AppointmentUsers row.
     */
    private static String state(long bookingId) {
        return row("Q_AppointmentUsers", "AppointmentUserID", bookingId).get("State").getAsString();
    }

    /**
     * Callers compare getMillis rather than the DateTime itself, because Joda's DateTime.equals
     * also compares the zone and the parsed string may carry a different one.
     */
    private static DateTime start(long id) {
        return DateTime.parse(row("Q_Appointments", "AppointmentID", id).get("StartTime").getAsString());
    }

    private static void cancelWith(BActivityAppointment screen, String reason) {
        // The current alert has to be captured before the click; otherwise dialogAfter could
        // return a dialog that was already showing instead of the cancel dialog.
        AlertDialog before = lastAlert();
        screen.clickAction(Action.Cancel);
        AlertDialog dialog = dialogAfter(before);
        // The reason goes into the first EditText found in the dialog's view tree.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(reason);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void agendaShowsTheDayTheWeekAndEachEmployee() {
        DateTime start = tomorrowAt(11);
        // A pending booking tomorrow gives the day and week views at least one row to show.
        seedAppointment(3100, start, "PendingServiceProvider");
        BActivityHome home = businessHome();
        home.clickMainAction();
        // next returns the activity that home started, here the day agenda.
        BActivityAgendaDay day = (BActivityAgendaDay) next(home);
        day.selectDate(start.toLocalDate());
        // Other tests of this class book the same day: the first row is enough here.
        await(() -> !views(day, "DayAptItem").isEmpty());
        views(day, "DayAptItem").get(0).performClick();
        // started skips a started tutorial and unwraps a chooser, so the class checked is the
        // screen the row itself opened.
        assertEquals(BActivityAppointment.class.getName(), started(day).getComponent().getClassName());

        day.clickWeek();
        BActivityAgendaWeek week = (BActivityAgendaWeek) next(day);
        await(() -> !views(week, "WeekAptItem").isEmpty());
        views(week, "WeekAptItem").get(0).performClick();
        assertEquals(BActivityAppointment.class.getName(), started(week).getComponent().getClassName());

        // Avi (slot 6) holds no booking but a weekly class on Mondays, which every week shows.
        week.clickChooseEmployee();
        // Item 1 of the employee chooser is slot 6, which the existing comment calls Avi.
        shadowOf(dialog()).clickOnItem(1);
        // clicksTo taps the first row each time the condition is polled. The wait therefore ends
        // only once the first row opens the recurring-appointment screen, not while earlier rows
        // are still showing.
        await(() -> !views(week, "WeekAptItem").isEmpty() && clicksTo(week, BActivityRecurringAppointment.class));
    }

    /**
     * Each call consumes the next started intent, and it returns false when the tap started
     * nothing.
     */
    private static boolean clicksTo(BActivityAgendaWeek week, Class<?> type) {
        views(week, "WeekAptItem").get(0).performClick();
        Intent i = shadowOf(week).getNextStartedActivity();
        return i != null && i.getComponent().getClassName().equals(type.getName());
    }

    @Test
    public void confirmingAPendingBookingTellsTheClientAndReturnsToTheAgenda() {
        // Seeds appointment 3200 with booking 4200, still waiting for the business to answer.
        seedAppointment(3200, tomorrowAt(12), "PendingServiceProvider");
        businessHome();
        BActivityAppointment screen = openAppointment(3200);
        screen.clickAction(Action.Confirm);
        awaitToast("BTOAST_APT_CONFIRMED");
        assertEquals("Confirmed", state(4200));
        // Push texts have the form "type:bookingId", so this is the client's reply notification
        // for booking 4200.
        assertTrue(pushes().contains("ScheduleResponse:4200"));
        // After a confirm, the screen opens the day agenda and finishes itself.
        assertEquals(BActivityAgendaDay.class.getName(), started(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void confirmingIntoABusyTimeIsRefused() {
        // Both appointments start at 13:00 on slot 5, and the confirmed one already holds that
        // time.
        seedAppointment(3250, tomorrowAt(13), "Confirmed");
        seedAppointment(3251, tomorrowAt(13), "PendingServiceProvider");
        businessHome();
        BActivityAppointment screen = openAppointment(3251);
        screen.clickAction(Action.Confirm);
        awaitToast("BTOAST_APT_BUSY");
        // The refusal leaves the pending booking unchanged and the screen open.
        assertEquals("PendingServiceProvider", state(4251));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void cancellingNeedsAReasonOfFiveToHundredFiftyCharacters() {
        seedAppointment(3300, tomorrowAt(14), "Confirmed");
        businessHome();
        BActivityAppointment screen = openAppointment(3300);
        // The test expects " abc " to be refused even though it is five characters long, so the
        // two outer spaces do not count toward the minimum.
        cancelWith(screen, " abc ");
        awaitToast("BTOAST_APT_INVALID_CANCEL_REASON");
        assertEquals("Confirmed", state(4300));

        // Fourteen characters is inside the allowed range, and the push carries the reason as its
        // extra part.
        cancelWith(screen, "I am ill today");
        awaitToast("BTOAST_APT_CANCELLED");
        assertEquals("CancelByServiceProvider", state(4300));
        assertTrue(pushes().contains("CancelAppointment:4300:I am ill today"));
    }

    @Test
    public void aConfirmedAppointmentThatEndedCannotBeCancelled() {
        // A start one day ago with the seeded 30-minute length means the appointment has already
        // ended.
        seedAppointment(3350, DateTime.now().minusDays(1), "Confirmed");
        businessHome();
        BActivityAppointment screen = openAppointment(3350);
        cancelWith(screen, "I am ill today");
        awaitToast("BTOAST_APT_CANCEL_PAST");
        assertEquals("Confirmed", state(4350));
    }

    @Test
    public void delayFeedbackCallSmsAndNavigateReachTheClient() {
        seedAppointment(3400, tomorrowAt(15), "Confirmed");
        businessHome();
        BActivityAppointment screen = openAppointment(3400);
        screen.clickAction(Action.Delay);
        // Choosing the delay dialog's third item leads to a DelayedAppointment push whose extra
        // part is 30.
        shadowOf(dialog()).clickOnItem(2);
        await(() -> pushes().contains("DelayedAppointment:4400:30"));
        // Consumes the intent that the delay started, so the next started call sees only what the
        // following action starts.
        started(screen);

        screen.clickAction(Action.RequestFeedback);
        await(() -> pushes().contains("RequestFeedback:4400"));
        started(screen);

        screen.clickAction(Action.Call);
        Intent call = started(screen);
        assertTrue(call.getDataString(), call.getDataString().contains("972522222222"));

        // Registers an activity for the smsto VIEW intent so the SMS action finds a handler under
        // Robolectric.
        ResolveInfo messages = new ResolveInfo();
        messages.activityInfo = new ActivityInfo();
        messages.activityInfo.packageName = "sms";
        messages.activityInfo.name = "sms.Messages";
        messages.activityInfo.applicationInfo = new ApplicationInfo();
        messages.activityInfo.applicationInfo.packageName = "sms";
        // The intent registered here must match the one the app builds for the SMS action.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:+972522222222")), messages);
        screen.clickAction(Action.SMS);
        Intent sms = started(screen);
        // String.valueOf guards against a null intent or null data, so a failure shows in the
        // message instead of throwing.
        assertTrue(String.valueOf(sms), String.valueOf(sms.getDataString()).contains("972522222222"));

        android.content.ComponentName maps = new android.content.ComponentName("maps", "maps.Navigate");
        // Adds a maps activity with a default-category http VIEW filter so the navigate intent has
        // something to resolve to.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(maps);
        android.content.IntentFilter web = new android.content.IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(maps, web);
        screen.clickAction(Action.Navigate);
        Intent navigate = started(screen);
        // The navigate data must carry the destination coordinate that the test expects.
        assertTrue(String.valueOf(navigate), String.valueOf(navigate.getDataString()).contains("daddr=32.0636"));
    }

    @Test
    public void proposingANewTimeAsksTheClientAgain() {
        DateTime start = tomorrowAt(9);
        seedAppointment(3500, start, "Confirmed");
        businessHome();
        BActivityAppointment screen = openAppointment(3500);
        // The new time keeps the same day and moves the start from 9:00 to 10:00.
        DateTime moved = start.withHourOfDay(10);
        // clickChangeTime opens a date picker and then a time picker, and pickDateTime answers
        // both.
        pickDateTime(screen::clickChangeTime, moved);
        awaitToast("BTOAST_PUSH_SENT");
        await(screen::isFinishing);
        // The appointment's start is moved at once, while the booking goes back to the client to
        // accept.
        assertEquals(moved.getMillis(), start(3500).getMillis());
        assertEquals("PendingClient", state(4500));
        assertTrue(pushes().stream().anyMatch(p -> p.startsWith("ClientScheduleRequest:4500:")));
    }

    @Test
    public void aNewTimeThatIsTakenIsRefused() {
        DateTime start = tomorrowAt(9);
        seedAppointment(3550, start, "Confirmed");
        // The second appointment starts at 11:00, exactly the time that is then picked for the
        // first.
        seedAppointment(3551, start.plusHours(2), "Confirmed");
        businessHome();
        BActivityAppointment screen = openAppointment(3550);
        pickDateTime(screen::clickChangeTime, start.plusHours(2));
        awaitToast("BTOAST_APT_BUSY");
        // The refused move leaves the start where it was and keeps the screen open.
        assertEquals(start.getMillis(), start(3550).getMillis());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void reassigningTheEmployeeAndEditingTheServicesAreSaved() {
        seedAppointment(3600, tomorrowAt(16), "Confirmed");
        businessHome();
        BActivityAppointment screen = openAppointment(3600);
        screen.clickChooseEmployee();
        AlertDialog employees = dialog();
        // The chooser lists two employees: slot 5 at item 0 and slot 6 at item 1, as the following
        // awaits show.
        assertEquals(2, employees.getListView().getCount());
        shadowOf(employees).clickOnItem(1);
        // The reassignment is saved right after the item is clicked, with no confirm button.
        await(() -> row("Q_Appointments", "AppointmentID", 3600).get("SlotID").getAsLong() == 6);

        screen.clickChooseEmployee();
        // dialogAfter(employees) waits for a new chooser, so the first one, now dismissed, is not
        // clicked again.
        shadowOf(dialogAfter(employees)).clickOnItem(0);
        await(() -> row("Q_Appointments", "AppointmentID", 3600).get("SlotID").getAsLong() == 5);

        // Service 900 is also Avi's weekly class, so only 901 (beard trim, 20 minutes for the business) is offered.
        screen.clickEditSubservice();
        // The services dialog is a different alert from the first chooser, so dialogAfter returns
        // it once it shows.
        AlertDialog services = dialogAfter(employees);
        shadowOf(services).clickOnItem(0);
        // The change is sent only after the dialog is dismissed, which is why the push is awaited
        // after this call.
        services.dismiss();
        await(() -> pushes().contains("AppointmentServicesChanged:4600"));
        assertEquals(901, StubServer.rows("Q_AppointmentSubServices").stream().filter(r -> r.get("AppointmentID").getAsLong() == 3600)
                .findFirst().get().get("ServiceProviderServiceID").getAsLong());
        // The business end time becomes the start plus 20 minutes, the beard trim's length for the
        // business, instead of the seeded 30.
        assertEquals(20, new Duration(start(3600),
                DateTime.parse(row("Q_Appointments", "AppointmentID", 3600).get("EndTimeSP").getAsString())).getStandardMinutes());
    }

    @Test
    public void servicesThatDoNotFitTheFreeTimeAreRefused() {
        // 17:45 and 20 minutes run past closing time (18:00).
        seedAppointment(3650, tomorrowAt(17).plusMinutes(45), "Confirmed");
        businessHome();
        BActivityAppointment screen = openAppointment(3650);
        screen.clickEditSubservice();
        AlertDialog services = dialog();
        shadowOf(services).clickOnItem(0);
        services.dismiss();
        // The services dialog is the first alert this test opens, so dialog() returns it.
        awaitToast("BTOAST_APT_BUSY");
        // The refused change leaves the seeded service 900 on the appointment.
        assertEquals(900, StubServer.rows("Q_AppointmentSubServices").stream().filter(r -> r.get("AppointmentID").getAsLong() == 3650)
                .findFirst().get().get("ServiceProviderServiceID").getAsLong());
    }
}
