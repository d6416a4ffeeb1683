/*
 * Exercises the client's review flows against StubServer: feedback on a completed appointment, the
 * waiting splash before completion, and reading and editing one's own review from the drawer. The
 * tests act through the feedback and comments screens, whose views and interactors they reach
 * reflectively with field, then check Q_Ranks rows and the booking row. The feedback screen is
 * reused for editing, and editing must update the existing rank rather than add a second one.
 */
package com.prinorel.quando.jobs.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.base.ClientDrawerItem;
import com.prinorel.quando.controller.activity.user.UActivityAppointment;
import com.prinorel.quando.controller.activity.user.UActivityBusinessSingleComment;
import com.prinorel.quando.controller.activity.user.UActivityComments;
import com.prinorel.quando.controller.activity.user.UActivityFeedback;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.interactor.user.UserRanksInteractor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.presenter.UserAppointmentScreenPresenter.Action;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.layout.client.appointment.WaitForFeedbackSplash;
import com.prinorel.quando.view.layout.client.appointment.feedback.ShareFeedbackSplash;
import com.prinorel.quando.view.layout.client.appointment.feedback.UActFeedbackView;
import com.prinorel.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AppointmentReviewTest extends BookingSteps {

    /** "Tell us how it was" on a completed cash appointment: dislike, a comment, the price paid; saved, then the share splash. */
    @Test
    public void writesFeedback() {
        // The Completed state is what makes WriteFeedback the main action, as asserted next.
        JsonObject booking = appointment(77, 5, 900, 1, -3 * 60, "Completed", "Cash");
        UActivityAppointment shown = AppointmentTest.openAppointment(booking);
        assertEquals(Action.WriteFeedback, AppointmentTest.details(shown).getPresenter().getMainAction());

        shown.clickMainAction();
        UActivityFeedback feedback = (UActivityFeedback) next(shown);
        UActFeedbackView view = field(feedback, "view");
        // The business name showing in the view is the sign the feedback form has loaded.
        await(() -> withText(view, "Dani Barber") != null);
        withText(view, App.string("CFEEDBACK_DISLIKED")).performClick();
        ((EditText) field(view, "edt")).setText("Too slow");
        ((CurrencyView) field(view, "priceView")).getAmountText().setText("70");
        feedback.clickSave();
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ShareFeedbackSplash && d.isShowing()));

        // The newest Q_Ranks row is the one just saved; it is tied to the booking through
        // AppointmentUserID.
        JsonObject rank = last("Q_Ranks");
        assertEquals(booking.get("AppointmentUserID").getAsLong(), rank.get("AppointmentUserID").getAsLong());
        assertEquals("Too slow", text(rank, "Comment"));
        assertFalse(rank.get("Like").getAsBoolean());
        assertEquals(70, booking.get("TotalPrice").getAsLong());
    }

    /** The rule: before the business completes the booking, feedback waits (its splash), no review screen. */
    @Test
    public void waitsForFeedbackUntilCompleted() {
        // Same setup as writesFeedback except for the Confirmed state, so the booking state alone
        // decides between review screen and splash.
        JsonObject booking = appointment(77, 5, 900, 1, -3 * 60, "Confirmed", "Cash");
        UActivityAppointment shown = AppointmentTest.openAppointment(booking);

        shown.clickAction(Action.WriteFeedback);

        // Asserted without waiting, so the splash is expected to show within the click itself.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof WaitForFeedbackSplash && d.isShowing()));
    }

    /** My reviews from the drawer; one opens with the business's reply, is marked read, and can be edited. */
    @Test
    public void showsMyReviewsAndEditsOne() {
        JsonObject booking = appointment(77, 5, 900, 1, -2 * 24 * 60, "Completed", "Cash");
        // The review already carries a business reply and is unread by the client; its dates are
        // copied from the appointment row.
        JsonObject rank = json("RankID", nextId("Q_Ranks", "RankID"), "AppointmentUserID", booking.get("AppointmentUserID"), "ServiceProviderID", 77,
                "UserID", DANA, "Comment", "Nice", "Like", true, "ServiceProviderReply", "Thank you Dana", "IsReadByServiceProvider", true,
                "IsReadByClient", false, "ReviewImageURL", "", "SericeProviderReplyDate", text(appointmentOf(booking), "EndTimeSP"),
                "AppointmentDate", text(appointmentOf(booking), "StartTime"), "CreatedDate", text(appointmentOf(booking), "EndTimeSP"));
        StubServer.rows("Q_Ranks").add(rank);
        UActivityHome home = (UActivityHome) launchSignedIn();

        home.onClickDrawerItem(ClientDrawerItem.Comments);
        UActivityComments comments = (UActivityComments) next(home);
        UserRanksInteractor ranks = field(comments, "interactor");
        // The review counts as unread, so it is expected in getUnreadRanks once the ranks field is
        // loaded.
        await(() -> field(ranks, "ranks") != null && !ranks.getUnreadRanks().isEmpty());
        BusinessRank mine = ranks.getUnreadRanks().get(0);
        assertEquals("Thank you Dana", mine.getBusinessReply());

        comments.clickComment(mine);
        UActivityBusinessSingleComment single = (UActivityBusinessSingleComment) next(comments);
        assertNotNull(withText(single.getWindow().getDecorView(), "Thank you Dana"));
        // Opening the single review is expected to mark the stored row read, which the test polls
        // for.
        await(() -> rank.get("IsReadByClient").getAsBoolean());

        single.clickEdit();
        UActivityFeedback edit = (UActivityFeedback) next(single);
        UActFeedbackView view = field(edit, "view");
        await(() -> withText(view, "Dani Barber") != null);
        // The edit form opens filled with the stored comment.
        assertEquals("Nice", ((EditText) field(view, "edt")).getText().toString());
        ((EditText) field(view, "edt")).setText("Nice, and quick");
        edit.clickSave();
        await(() -> "Nice, and quick".equals(text(rank, "Comment")));
        // Exactly one row for this booking shows the edit updated the existing review instead of
        // adding one.
        assertEquals(1, StubServer.rows("Q_Ranks").stream().filter(r -> r.get("AppointmentUserID").equals(booking.get("AppointmentUserID"))).count());
    }
}
