/*
 * Shows one customer's profile, loaded by id through CustomerDetailsInteractor. Taps lead to a
 * phone call, an SMS, a manual booking, an appointment, a reply to a review, or a birthday or
 * anniversary marketing card. start puts the customer id in the intent. onCreateValid builds the
 * interactor from that id and creates the view. onResumeValid reloads the data on every resume,
 * then binds the view and logs the open. The click handlers read the user and cards that the
 * interactor holds, so they use whatever data the last load returned.
 */
package com.prinorel.quando.controller.activity.business.customers;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.controller.activity.business.BActivityAppointment;
import com.prinorel.quando.controller.activity.business.comments.BActivityCommentReply;
import com.prinorel.quando.controller.activity.business.manual.BActivityNewManualPro;
import com.prinorel.quando.controller.activity.business.marketing.BActivityMarketingInner;
import com.prinorel.quando.interactor.business.customers.CustomerDetailsInteractor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.business.customers.BActCustomerDetailsView;

public class BActivityCustomerDetails extends BBaseActivityMainMenuActionBar {

    private static final String EXTRA_CUSTOMER_ID = BActivityCustomerDetails.class.getName() + ".EXTRA_CUSTOMER_ID";

    private CustomerDetailsInteractor interactor;
    private BActCustomerDetailsView view;

    public static void start(SuperActivity act, long customerId) {
        Intent i = new Intent(act, BActivityCustomerDetails.class);
        i.putExtra(EXTRA_CUSTOMER_ID, customerId);
        act.startActivity(i);
    }

    public void clickAnniversary() {
        App.analytics(new AnalyticsEvent("BN_CustomerDetails_ClickAnniversary"));
        BActivityMarketingInner.start(this, interactor.getAnniversaryCard(), interactor.getUser());
    }

    public void clickAppointment(Appointment result) {
        App.analytics(new AnalyticsEvent("BN_CustomerDetails_ClickAppointment")
                .param(AnalyticsEvent.AnalyticsParam.AppointmentID, result.getId()));
        // The appointment screen receives both the appointment id and this customer's id.
        BActivityAppointment.start(this, result.getId(), interactor.getUser().getId());
    }

    public void clickBday() {
        App.analytics(new AnalyticsEvent("BN_CustomerDetails_ClickBirthday"));
        BActivityMarketingInner.start(this, interactor.getBirthdayCard(), interactor.getUser());
    }

    public void clickBook() {
        // Hands this customer's id to the manual booking screen.
        BActivityNewManualPro.startWithCustomer(this, interactor.getUser().getId());
    }

    public void clickCall() {
        App.analytics(new AnalyticsEvent("BN_CustomerDetails_ClickCall"));
        ActivityIntentUtils.startDialNumber(this, interactor.getUser().getPhoneNumber());
    }

    public void clickComment(BusinessRank result) {
        App.analytics(new AnalyticsEvent("BN_CustomerDetails_ClickReview")
                .param(AnalyticsEvent.AnalyticsParam.RankID, result.getId()));
        // The rank gets this screen's user set on it before start serializes it, so the reply
        // screen receives the rank together with its customer.
        result.setUser(interactor.getUser());
        BActivityCommentReply.start(this, result);
    }

    public void clickSMS() {
        App.analytics(new AnalyticsEvent("BN_CustomerDetails_ClickSMS"));
        ActivityIntentUtils.startSMS(this, 0, "", interactor.getUser().getPhoneNumber());
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        // If the extra is absent, the interactor is built with customer id 0.
        interactor = new CustomerDetailsInteractor(getIntent().getLongExtra(EXTRA_CUSTOMER_ID, 0));
        view = new BActCustomerDetailsView(this);
        setContentView(view);
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();

        // Reloading on every resume, not only at create, lets the profile show changes made in
        // screens started from here once the user comes back.
        App.dispatch(() -> {
            interactor.loadData();
            return true;
        }, o -> {
            view.bind(interactor);
            // The open event is logged after the load because it needs the loaded user's id.
            App.analytics(new AnalyticsEvent("BN_CustomerDetails_Open").param(AnalyticsEvent.AnalyticsParam.UserID, interactor.getUser().getId()));
        });
    }

    @Override
    protected View setupActionBar() {
        CustomActionBar bar = new CustomActionBar(this);
        bar.setTitleKey("BCUSTOMERS_PROFILE_TITLE");
        return bar;
    }

}
