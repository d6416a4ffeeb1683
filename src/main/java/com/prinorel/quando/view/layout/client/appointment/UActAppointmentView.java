/*
 * Builds the client's appointment details screen as a stack of section views inside the inherited
 * scroll layout. It also adds a floating options button and a full-screen card-details form. The
 * constructor creates every section once, and most start hidden. bind then fills step numbers,
 * section content and status from a UserAppointmentDetailsInteractor, and routes the main and
 * extra actions back to the activity. showCCDetails and hideCCDetails swap the scroll content for
 * the card form and record which one is showing in ccOpen.
 */
package com.prinorel.quando.view.layout.client.appointment;

import android.graphics.Color;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.user.UActivityAppointment;
import com.prinorel.quando.interactor.ShowcaseInteractor;
import com.prinorel.quando.interactor.user.UserAppointmentDetailsInteractor;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.presenter.UserAppointmentScreenPresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.impl.OptionsActionButton;
import com.prinorel.quando.view.impl.appointment.AppointmentFeedbackView;
import com.prinorel.quando.view.impl.appointment.EmptyHeader;
import com.prinorel.quando.view.impl.appointment.WhenSummary;
import com.prinorel.quando.view.impl.appointment.payments.PayHeader;
import com.prinorel.quando.view.impl.appointment.where.WhereHeader;
import com.prinorel.quando.view.impl.showcase.ShowcaseManager;
import com.prinorel.quando.view.impl.showcase.ViewTarget;
import com.prinorel.quando.view.layout.client.BusinessTopView;
import com.prinorel.quando.view.layout.client.settings.SavableCCDetailsView;

public class UActAppointmentView extends InnerScrollLayout {
    private StateDetails status;
    private BusinessTopView businessTop;
    private WhatAptSummary what;
    private WhereHeader where;
    private WhenSummary when;
    private PayHeader pay;
    private OptionsActionButton actionBtn;
    private SavableCCDetailsView ccDetails;
    /**
     * True while the card form replaces the scroll content; changed only by showCCDetails and
     * hideCCDetails.
     */
    private boolean ccOpen;

    private final UActivityAppointment activity;

    private AppointmentFeedbackView feedback;
    private EmptyHeader who;
    private PendingWhenView pendingWhen;

    public UActAppointmentView(UActivityAppointment activity) {
        super(activity);
        this.activity = activity;

        setBackgroundColor(Color.WHITE);

        // Each section's create method appends it to inner, so this call order is the
        // top-to-bottom order on screen. The action button and the card form go elsewhere, through
        // addActionButton and scrollFrame.
        createStatus();
        createBusinessTop();
        createFeedback();
        createWhat();
        createWho();
        createWhen();
        createPendingWhen();
        createWhere();
        createPay();
        createActionButton();
        createCCDetails();
    }

    public void bind(UserAppointmentDetailsInteractor interactor) {
        bindNums(interactor);
        bindApt(interactor);
        bindState(interactor.getState());
        UserAppointmentScreenPresenter p = interactor.getPresenter();
        actionBtn.setText(App.string(p.getMainAction().getKey()));
        // Clearing first keeps a repeated bind from piling new options on top of those from the
        // last bind.
        actionBtn.clearOptions();
        // Each extra action becomes one option whose callback hands that same action to
        // activity.clickAction.
        for (UserAppointmentScreenPresenter.Action action : p.getOtherActions())
            actionBtn.addOption(new OptionsActionButton.Option(action.getKey(), ()->activity.clickAction(action)));
        feedback.bind(interactor.getFeedback());

        // This runs on every bind and points the U_APT_ACTIONS showcase at the button's menu
        // frame.
        new ShowcaseManager(activity)
                .setup(ShowcaseInteractor.Showcase.U_APT_ACTIONS, new ViewTarget(actionBtn.getMenuFrame()))
                .show();
    }

    public void hideCCDetails() {
        ccOpen = false;
        ccDetails.setVisibility(GONE);
        scroll.setVisibility(VISIBLE);
        // Mirrors showCCDetails step for step, so the screen returns to scroll content plus
        // button.
        actionBtn.setVisibility(VISIBLE, false);
    }

    public boolean isCcOpen() {
        return ccOpen;
    }

    public void showCCDetails() {
        ccOpen = true;
        ccDetails.setVisibility(VISIBLE);
        // Hiding the scroll and the button leaves the card form alone in scrollFrame.
        scroll.setVisibility(GONE);
        actionBtn.setVisibility(GONE, false);
    }

    private void bindApt(UserAppointmentDetailsInteractor interactor) {
        // The create methods leave these sections GONE, so bindApt is what first reveals them.
        businessTop.setVisibility(VISIBLE);
        what.setVisibility(VISIBLE);
        where.setVisibility(VISIBLE);
        when.setVisibility(VISIBLE);
        pay.setVisibility(VISIBLE);

        businessTop.bind(interactor.getAppointment().getBusiness());
        what.bind(interactor.getAppointment(), interactor.getPriceCalculator());
        // Example: a booking in PendingClient hides when and shows pendingWhen with the original
        // and current intervals. Any other state shows when and hides pendingWhen. when.bind still
        // runs in both cases.
        when.setVisibility(interactor.getAppointment().getBookingForCurrentUser().getState() == AppointmentState.PendingClient?GONE:VISIBLE);
        pendingWhen.setVisibility(interactor.getAppointment().getBookingForCurrentUser().getState() == AppointmentState.PendingClient?VISIBLE:GONE);
        when.bind(interactor.getAppointment().getInterval());
        if(interactor.getAppointment().getBookingForCurrentUser().getState() == AppointmentState.PendingClient)
            pendingWhen.bind(interactor.getAppointment().getOriginalIntervalForUser(), interactor.getAppointment().getInterval());
        where.bind(interactor.getAppointmentAddress());
        // The slot is read only when the who step is shown, and only then does its name become the
        // subtitle.
        who.setVisibility(interactor.shouldShowStageWho() ? VISIBLE : GONE);
        if(interactor.shouldShowStageWho())
            who.setSubtitle(interactor.getAppointmentSlot().getName());
        // The total comes from the same price calculator that what uses, so both sections show the
        // same booking price.
        pay.bind(interactor.getAppointment().getBookingForCurrentUser().getPaymentMethod(), App.config.getUserManager().getUser().getCCLast4Digits(),
                interactor.getPriceCalculator().bookingTotalPrice(interactor.getAppointment().getBookingForCurrentUser()));
    }

    /**
     * Step numbers shift by one with the who step. With who, the order is what=1, who=2,
     * when/pendingWhen=3, where=4, pay=5. Without it, who gets 0 (it is hidden) and the rest
     * become 2, 3 and 4. when and pendingWhen share a number because only one of them is visible.
     */
    private void bindNums(UserAppointmentDetailsInteractor interactor) {
        what.bindNum(1);
        who.bindNum(interactor.shouldShowStageWho() ? 2 : 0);
        when.bindNum(interactor.shouldShowStageWho() ? 3 : 2);
        pendingWhen.bindNum(interactor.shouldShowStageWho() ? 3 : 2);
        where.bindNum(interactor.shouldShowStageWho() ? 4 : 3);
        pay.bindNum(interactor.shouldShowStageWho() ? 5 : 4);
    }

    private void bindState(UserAppointmentDetailsInteractor.InnerState state) {
        // Only CanceledByBusiness gets the activity's canceled text; every other state passes an
        // empty string.
        status.bind(state, state.equals(UserAppointmentDetailsInteractor.InnerState.CanceledByBusiness)?activity.getCanceledText():"");
    }

    private void createActionButton() {
        actionBtn = new OptionsActionButton(activity);
        actionBtn.setId(CompatUtils.generateViewId());
        actionBtn.setOnClickListener(v->activity.clickMainAction());
        addActionButton(actionBtn);
    }

    private void createBusinessTop() {
        businessTop = new BusinessTopView(getContext());
        businessTop.setVisibility(GONE);
        inner.addView(businessTop, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        businessTop.setOnClickListener(v->activity.clickBusinessTop());
    }

    private void createCCDetails() {
        // The save callback ignores its argument and reads number, CVV, expiry and email from the
        // form at the moment of saving.
        ccDetails = new SavableCCDetailsView(getContext(), r->activity.clickSaveCCDetails(ccDetails.getNum(), ccDetails.getCVV(), ccDetails.getExp(), ccDetails.getEmail()));
        ccDetails.setVisibility(GONE);
        // It goes into scrollFrame at full size, not into inner, so it fills the area instead of
        // stacking as a section.
        scrollFrame.addView(ccDetails, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void createFeedback() {
        feedback = new AppointmentFeedbackView(getContext());
        feedback.setOnClickListener(v->activity.clickFeedback());
        // bindApt never reveals this section, so after bind its visibility rests on feedback.bind.
        feedback.setVisibility(GONE);
        inner.addView(feedback, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createPay() {
        pay = new PayHeader(getContext());
        pay.setEnabled(true);
        pay.setVisibility(GONE);
        inner.addView(pay, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createPendingWhen() {
        pendingWhen = new PendingWhenView(getContext());
        pendingWhen.setVisibility(GONE);
        inner.addView(pendingWhen, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createStatus() {
        status = new StateDetails(getContext());
        // status is the one section that is never hidden when created.
        inner.addView(status, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createWhat() {
        what = new WhatAptSummary(getContext());
        what.setVisibility(GONE);
        inner.addView(what, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createWhen() {
        when = new WhenSummary(getContext());
        when.setVisibility(GONE);
        inner.addView(when, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createWhere() {
        where = new WhereHeader(getContext(), true);
        where.setVisibility(GONE);
        inner.addView(where, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createWho() {
        who = new EmptyHeader(getContext(), "CBOOK_WHO", "CBOOK_EMPLOYEE");
        who.setVisibility(GONE);
        inner.addView(who, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
