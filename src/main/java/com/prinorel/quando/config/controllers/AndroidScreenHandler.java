/*
 * Turns each navigation request from the ScreenHandler interface into an Android Intent aimed at a
 * business-side or user-side activity, built against the App.instance context. Most methods hand
 * that Intent to sendIntent, which wraps it in a pending action from
 * PendingActionBroadcastReceiver and fires it, so screens open by sending that pending action
 * rather than by starting the activity directly. Two methods instead post a notification whose tap
 * Intent opens a screen later. The class holds no state of its own; the target screen depends only
 * on the arguments and, for the calendar, on what BusinessCalendarInteractor reports.
 */
package com.prinorel.quando.config.controllers;

import android.app.PendingIntent;
import android.content.Intent;

import com.prinorel.quando.App;
import com.prinorel.quando.NotificationHandler;
import com.prinorel.quando.PendingActionBroadcastReceiver;
import com.prinorel.quando.controller.activity.business.BActivityAppointment;
import com.prinorel.quando.controller.activity.business.BActivityRecurringAppointment;
import com.prinorel.quando.controller.activity.business.BActivityShare;
import com.prinorel.quando.controller.activity.business.BActivityTalkToQuando;
import com.prinorel.quando.controller.activity.business.agenda.BActivityAgendaDay;
import com.prinorel.quando.controller.activity.business.agenda.BActivityAgendaWeek;
import com.prinorel.quando.controller.activity.business.comments.BActivityComments;
import com.prinorel.quando.controller.activity.business.happy.BActivityHappyHours;
import com.prinorel.quando.controller.activity.business.marketing.BActivityMarketing;
import com.prinorel.quando.controller.activity.business.stats.BActivityStatsDaily;
import com.prinorel.quando.controller.activity.user.UActivityAppointment;
import com.prinorel.quando.controller.activity.user.UActivityBusinessListTransition;
import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.controller.activity.user.UActivityComments;
import com.prinorel.quando.controller.activity.user.UActivityEmergency;
import com.prinorel.quando.controller.activity.user.UActivityFeedback;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.controller.activity.user.UActivityMyAppointments;
import com.prinorel.quando.controller.activity.user.UActivityProfile;
import com.prinorel.quando.controller.activity.user.UActivityPromotions;
import com.prinorel.quando.controller.activity.user.UActivitySearch;
import com.prinorel.quando.controller.activity.user.UActivityShare;
import com.prinorel.quando.controller.activity.user.UActivityTalk;
import com.prinorel.quando.interactor.business.BusinessCalendarInteractor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.appointment.RecurringAppointment;
import com.prinorel.quando.model.businesslist.SearchResult;
import com.prinorel.quando.model.subservice.Subservice;
import com.prinorel.quando.utils.system.ActivityIntentUtils;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * Implementation for ScreenHandler, it hides the implementation of the strategy
 * to move thru screens, it is indeed Android related making use of PendingIntents
 */

public class AndroidScreenHandler implements ScreenHandler {
    /**
     * Opens the business appointment screen keyed by the appointment id and the user id taken from
     * the given booking, so both apt and booking must be non-null.
     */
    @Override
    public void businessAppointmentDetails(final Appointment apt, final Booking booking) {
        sendIntent(
                BActivityAppointment.createIntent(
                        App.instance,
                        apt.getId(),
                        booking.getUserId()
                )
        );
    }

    /**
     * Reopens whichever agenda view the business last used: the week view when
     * BusinessCalendarInteractor reports the week was last seen, otherwise the day view.
     */
    @Override
    public void businessCalendar(LocalDate date) {
        boolean weekShown = BusinessCalendarInteractor.isLastSeenWeek();

        Intent intent = new Intent(
                App.instance,
                weekShown
                        ? BActivityAgendaWeek.class
                        : BActivityAgendaDay.class
        );

        sendIntent(intent);
    }

    @Override
    public void businessMarketingTools() {
        Intent intent = new Intent(App.instance, BActivityMarketing.class);
        sendIntent(intent);
    }

    /**
     * Does not navigate right away: it posts a delayed-appointment notification whose tap opens
     * the business appointment screen for the first booking's user. The appointment id is also the
     * notification id, so repeated calls for one appointment use the same id.
     */
    @Override
    public void businessNotificationLate(final Appointment appointment) {

        final Intent intent = BActivityAppointment.createIntent(
                App.instance,
                appointment.getId(),
                appointment.getFirstBooking().getUserId()
        );

        // A new NotificationHandler is built here, whereas userAptRequestReceived uses the one
        // held by App.instance.
        NotificationHandler handler = new NotificationHandler(App.instance);
        handler.showNotification(appointment.getId(),
                App.string("BNOTIFICATIONS_LOCAL_DELAYED_TITLE"),
                App.string("BNOTIFICATIONS_LOCAL_DELAYED"),
                intent);
    }

    @Override
    public void businessPromotions() {
        Intent intent = new Intent(App.instance, BActivityHappyHours.class);
        sendIntent(intent);
    }

    /**
     * Opens the business comments screen with the given rank attached to its Intent.
     */
    @Override
    public void businessRank(final BusinessRank rank) {
        Intent intent = BActivityComments.createIntentWithRank(App.instance, rank);
        sendIntent(intent);
    }

    /**
     * The Intent is built from the whole recurring appointment object rather than from an id.
     */
    @Override
    public void businessRecurringAppointmentDetails(RecurringAppointment recurringAppointment) {
        sendIntent(BActivityRecurringAppointment.creatIntent(App.instance, recurringAppointment));
    }

    @Override
    public void businessSpreadTheWord() {
        Intent intent = new Intent(App.instance, BActivityShare.class);
        sendIntent(intent);
    }

    @Override
    public void businessStats() {
        Intent intent = new Intent(App.instance, BActivityStatsDaily.class);
        sendIntent(intent);
    }

    @Override
    public void businessTalkToQuando() {
        Intent intent = new Intent(App.instance, BActivityTalkToQuando.class);
        sendIntent(intent);
    }

    /**
     * Uses the launcher Intent from ActivityIntentUtils, the same Intent that
     * userAptRequestReceived attaches to its notification.
     */
    @Override
    public void launcher() {
        sendIntent(
                ActivityIntentUtils.getLauncherIntent()
        );
    }

    @Override
    public void userAppointmentDetails(Appointment apt) {
        Intent intent = UActivityAppointment.createIntent(App.instance, apt);
        sendIntent(intent);
    }

    /**
     * Posts a notification titled with the business name, whose body is the
     * CNOTIFICATIONS_APP_REQUEST_RECEIVED string with that name substituted in. Tapping it opens
     * the launcher Intent rather than the appointment screen. The appointment id is the
     * notification id, and getBusiness() must return non-null because getName is called on it
     * twice.
     */
    @Override
    public void userAptRequestReceived(final Appointment appointment) {
        App.instance.getNotificationHandler().showNotification(
                appointment.getId(),
                appointment.getBusiness().getName(),
                App.stringReplace(
                        "CNOTIFICATIONS_APP_REQUEST_RECEIVED",
                        appointment.getBusiness().getName()
                ),
                ActivityIntentUtils.getLauncherIntent()
        );
    }

    /**
     * Opens the same user appointment screen as userAppointmentDetails; it differs only by the
     * extra true argument passed to createIntent.
     */
    @Override
    public void userAptTimePassed(Appointment appointment) {
        Intent intent = UActivityAppointment.createIntent(App.instance, appointment, true);
        sendIntent(intent);
    }

    /**
     * Location.ZERO fills the location argument of the profile Intent, as only a company id is
     * passed in.
     */
    @Override
    public void userBusinessDetails(long companyId) {
        Intent intent = UActivityBusinessProfile.createIntent(App.instance, companyId, Location.ZERO);
        sendIntent(intent);
    }

    /**
     * Category browsing is served by the search activity.
     */
    @Override
    public void userCategories() {
        Intent intent = new Intent(App.instance, UActivitySearch.class);
        sendIntent(intent);
    }

    @Override
    public void userEmergencyBooking() {
        Intent intent = new Intent(App.instance, UActivityEmergency.class);
        sendIntent(intent);
    }

    /**
     * Passes only the appointment id, with false as the third argument to createIntent.
     */
    @Override
    public void userFeedback(Appointment appointment) {
        sendIntent(UActivityFeedback.createIntent(App.instance, appointment.getId(), false));
    }

    @Override
    public void userHome() {
        Intent intent = new Intent(App.instance, UActivityHome.class);
        sendIntent(intent);
    }

    @Override
    public void userMyAppointments() {
        Intent intent = new Intent(App.instance, UActivityMyAppointments.class);
        sendIntent(intent);
    }

    /**
     * Uses the payment-specific factory of the appointment screen instead of createIntent.
     */
    @Override
    public void userPayment(Appointment apt) {
        Intent intent = UActivityAppointment.createPaymentIntent(App.instance, apt);
        sendIntent(intent);
    }

    @Override
    public void userProfile() {
        Intent intent = new Intent(App.instance, UActivityProfile.class);
        sendIntent(intent);
    }

    @Override
    public void userPromotions() {
        Intent intent = new Intent(App.instance, UActivityPromotions.class);
        sendIntent(intent);
    }

    @Override
    public void userRank(BusinessRank rank) {
        sendIntent(
                UActivityComments.createIntentWithRank(App.instance, rank)
        );
    }

    /**
     * All three userSearch overloads open the business list transition screen; each one passes one
     * more filter to createIntent, first the subservices, then also the price range.
     */
    @Override
    public void userSearch(String keywords, SearchResult result) {
        Intent intent = UActivityBusinessListTransition.createIntent(
                App.instance,
                result,
                keywords
        );
        sendIntent(intent);
    }

    @Override
    public void userSearch(String keywords, SearchResult result, List<Subservice> subservices) {
        Intent intent = UActivityBusinessListTransition.createIntent(
                App.instance,
                result,
                keywords,
                subservices
        );
        sendIntent(intent);
    }

    @Override
    public void userSearch(String keywords, SearchResult result, List<Subservice> subservices, IntRange rangePrice) {
        Intent intent = UActivityBusinessListTransition.createIntent(
                App.instance,
                result,
                keywords,
                subservices,
                rangePrice
        );
        sendIntent(intent);
    }

    @Override
    public void userSpreadTheWord() {
        Intent intent = new Intent(App.instance, UActivityShare.class);
        sendIntent(intent);
    }

    @Override
    public void userTalkToQuando() {
        Intent intent = new Intent(App.instance, UActivityTalk.class);
        sendIntent(intent);
    }

    /**
     * Wraps the Intent in a PendingIntent from PendingActionBroadcastReceiver and sends it at
     * once. If that PendingIntent is cancelled, send throws CanceledException, which is only
     * printed: the screen does not open and the caller gets no signal.
     */
    private void sendIntent(Intent intent) {
        try {
            PendingActionBroadcastReceiver.newPendingAction(intent).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
