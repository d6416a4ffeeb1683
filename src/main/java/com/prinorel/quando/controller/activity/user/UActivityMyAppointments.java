/*
 * Lists the user's appointments and handles the actions their cards raise. onCreateValid builds
 * the view and the interactor. Data is reloaded through the interactor on each resume and on each
 * refresh-UI broadcast: the load runs through App.dispatch, and its result is bound to the view in
 * the callback. Card clicks either open other screens (appointment, payment, feedback, booking,
 * map) or start dial and navigation intents. A few listener methods return fixed values or do
 * nothing.
 */
package com.prinorel.quando.controller.activity.user;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.user.MyAppointmentsInteractor;
import com.prinorel.quando.interactor.user.StatusReportInteractor;
import com.prinorel.quando.model.StraightRect;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.view.cards.appointment.AppointmentCardsListener;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.client.appointment.WaitForFeedbackSplash;
import com.prinorel.quando.view.layout.client.myapts.UActAppointmentsMainView;

public class UActivityMyAppointments extends UBaseActivityMainMenuActionBar implements AppointmentCardsListener {

    private UActAppointmentsMainView view;
    private MyAppointmentsInteractor interactor;

    @Override
    public void clickPayAppointment(Appointment apt) {
        UActivityAppointment.startPayment(this, apt.getId());
    }

    @Override
    public void clickAppointmentFeedback(Appointment apt) {
        // The feedback screen opens only if the policy allows it for this appointment and the
        // current user's booking on it. Otherwise a WaitForFeedbackSplash dialog is shown.
        if (App.config.getPolicy().userCanWriteFeedback(apt, apt.getBookingForCurrentUser())) {
            UActivityFeedback.startForResult(this, apt.getId(), 0);
        }
        else {
            showDialog(new WaitForFeedbackSplash(this));
        }
    }

    @Override
    protected void onBroadcastReceivedRefreshUI() {
        super.onBroadcastReceivedRefreshUI();

        // A broadcast triggers the same reload as a resume, so the list also updates while the
        // screen stays visible.
        refreshData();
    }

    @Override
    protected View setupActionBar() {
        CustomActionBar bar = new CustomActionBar(this);
        bar.setTitleKey("CMYAPP_HEADER");
        return bar;
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        App.analytics(new AnalyticsEvent("C_MyAppointments_Open"));

        // refreshData uses both view and interactor, so both must be set before the first resume
        // or broadcast reaches it.
        view = new UActAppointmentsMainView(this);
        interactor = new MyAppointmentsInteractor();
        setContentView(view);
    }


    @Override
    protected void onPauseValid() {
        super.onPauseValid();
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();

        refreshData();
    }

    private void refreshData() {
        // The dispatched result arrives untyped and is cast to MyAppointmentsInteractor.Data
        // before binding. Any other type would fail at that cast.
        App.dispatch(() -> interactor.loadData(), (r) -> {
            view.bind((MyAppointmentsInteractor.Data) r);
        });
    }

    @Override
    public int getDelayForAppointment(Appointment apt) {
        // Every card gets a delay of 0.
        return 0;
    }

    @Override
    public void clickAppointment(Appointment apt) {
        App.analytics(new AnalyticsEvent("C_MyAppointments_Click_Appointment")
                .param(AnalyticsEvent.AnalyticsParam.AppointmentID, apt.getId()));

        UActivityAppointment.start(this, apt.getId());
    }

    @Override
    public void clickAllAppointments() {
    }

    @Override
    public void clickRescheduleAppointment(Appointment apt) {
        // Rescheduling passes only the business id, so the booking screen starts fresh for that
        // business and does not receive the appointment itself.
        UActivityBookAppointment.start(this, apt.getBusiness().getId());
    }

    @Override
    public String getMapForAppointment(Appointment apt, StraightRect size) {
        // No map value is supplied for any card.
        return null;
    }

    @Override
    public void clickCallBusiness(Appointment apt) {
        // The call report is dispatched with no result callback. Dialing starts right away without
        // waiting for the report.
        App.dispatch(() -> {
            new StatusReportInteractor(apt.getBusiness().getId()).reportCallBusiness();
            return true;
        });
        ActivityIntentUtils.startDialNumber(this, apt.getBusiness().getPhone());
    }

    @Override
    public void clickNavigateToBusiness(Appointment apt) {
        // The coordinates come from the appointment's own address location, not from the business
        // object.
        ActivityIntentUtils.startNavigation(this, 0, apt.getAddress().location.latitude, apt.getAddress().location.longitude);
    }

    @Override
    public void clickSeeMap(Appointment apt) {
        UActivityAppointmentMap.start(this, apt);
    }

}
