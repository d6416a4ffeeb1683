/*
 * Tests that a user's booking is followed by a "request received" notification only after a
 * delayed task runs, and that tapping it opens ActivityLauncher. The test drives the booking
 * screen through its interactor and view, read with field. It picks the first subservice and the
 * first free interval within 14 days, then confirms. It then finds the newest appointment on the
 * stub server and checks the notification under that id. twoMinutesPass runs the app executor's
 * later-due tasks at once, so no real wait is needed.
 */
package com.prinorel.quando.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinorel.quando.App;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.ActivityLauncher;
import com.prinorel.quando.controller.activity.user.UActivityBookAppointment;
import com.prinorel.quando.interactor.CalendarInteractor;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentInteractor;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentInteractor.Stage;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.view.layout.client.bookapt.ConfirmSplash;
import com.prinorel.quando.view.layout.client.bookapt.UActBookAptMainView;
import com.prinorel.stubserver.StubServer;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.junit.Test;

/** The "request received" notification that follows a booking two minutes later. */
public class SystemFollowUpTest extends SystemHost {

    /**
     * Depth-first search; returns the first TextView whose text equals the string, or null.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The two minutes pass: the app's timer task that is due later runs now. */
    private static void twoMinutesPass() {
        // Iterates over a copy of the queue, so removing tasks does not disturb the loop.
        for (Runnable r : App.config.getExecutor().getQueue().toArray(new Runnable[0])) {
            RunnableScheduledFuture<?> task = (RunnableScheduledFuture<?>) r;
            // Only tasks more than 60 seconds from due are run. A task due in 120 s runs, while
            // one due in 5 s is left alone. The remove check ensures the executor will not also
            // run the task later.
            if (task.getDelay(TimeUnit.SECONDS) > 60 && App.config.getExecutor().remove(task)) task.run();
        }
    }

    @Test
    public void bookingIsFollowedByTheRequestReceivedNotification() throws Exception {
        signedInUser(12);
        SuperActivity home = (SuperActivity) launch();
        UActivityBookAppointment.start(home, 78);
        UActivityBookAppointment book = (UActivityBookAppointment) next(home);
        // The interactor field is set asynchronously; the subservices can only be chosen once its
        // what interactor exists.
        await(() -> {
            UserBookAppointmentInteractor i = field(book, "interactor");
            return i != null && i.getWhatInteractor() != null;
        });
        UserBookAppointmentInteractor booking = field(book, "interactor");
        UActBookAptMainView view = field(book, "view");
        book.onClickSection(Stage.What);
        book.selectSubservice(booking.getWhatInteractor().getAllSubs().get(0).businessSubservice, true);
        // Choosing a subservice closes the section and makes the when interactor available.
        await(() -> !view.hasOpenSection() && booking.getWhenInteractor() != null);
        book.onClickSection(Stage.When);
        AtomicReference<Interval> free = new AtomicReference<>();
        await(() -> {
            CalendarInteractor calendar = booking.getWhenInteractor().getNormalCalendarInteractor();
            // Scans from today up to 13 days ahead and stops at the first loaded day that offers
            // an item. Days still loading are skipped on this pass and checked again on the next
            // poll.
            for (LocalDate d = LocalDate.now(); calendar != null && free.get() == null && d.isBefore(LocalDate.now().plusDays(14)); d = d.plusDays(1)) {
                CalendarDay day = calendar.getDay(d);
                if (!day.isLoading() && !day.getAsUserCalendarItems().isEmpty()) free.set(day.getAsUserCalendarItems().get(0).getInterval());
            }
            return free.get() != null;
        });
        book.selectInterval(free.get(), true);
        await(() -> !view.hasOpenSection() && booking.canFinishBookingProcess());
        book.clickSave();
        // Confirms through the GENERAL_CONFIRM button in the ConfirmSplash dialog.
        withText(shownDialog(ConfirmSplash.class).getWindow().getDecorView(), App.string("GENERAL_CONFIRM")).performClick();
        next(book);

        // The newest row is taken to be the appointment just booked.
        JsonObject apt = StubServer.rows("Q_Appointments").get(StubServer.rows("Q_Appointments").size() - 1);
        long id = apt.get("AppointmentID").getAsLong();
        // Before the delayed task runs, no notification may exist under the appointment's id.
        assertNull(notification(id));
        twoMinutesPass();
        await(() -> notification(id) != null);
        Notification shown = notification(id);
        assertEquals("Nail Studio", shown.extras.getString(Notification.EXTRA_TITLE));
        shown.contentIntent.send();
        // Sending the notification's content intent must start ActivityLauncher.
        assertEquals(ActivityLauncher.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
