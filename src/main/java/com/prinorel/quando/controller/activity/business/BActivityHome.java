/*
 * Drives the business home screen. Click handlers log analytics events and start other screens.
 * refresh loads data through a BusinessHomeInteractor on App.dispatch, and bindOnComplete binds
 * the result into BActHomeView. The view is created in onCreateValid, and the interactor is
 * created lazily inside refresh, which runs on every resume and on UI-refresh broadcasts. Handlers
 * that use interactor depend on that refresh having run first. Handlers that mark items read
 * dispatch the update and rebind through bindOnComplete, and a static flag limits the side-menu
 * peek to once while the class stays loaded.
 */
package com.prinorel.quando.controller.activity.business;

import android.content.Intent;

import com.prinorel.quando.App;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenu;
import com.prinorel.quando.controller.activity.base.BWizardActivity;
import com.prinorel.quando.controller.activity.base.WizardStage;
import com.prinorel.quando.controller.activity.business.agenda.BActivityAgendaDay;
import com.prinorel.quando.controller.activity.business.agenda.BActivityAgendaWeek;
import com.prinorel.quando.controller.activity.business.comments.BActivityComments;
import com.prinorel.quando.controller.activity.business.customers.BActivityCustomers;
import com.prinorel.quando.controller.activity.business.happy.BActivityHappyHourDetails;
import com.prinorel.quando.controller.activity.business.happy.BActivityNewHappyHour;
import com.prinorel.quando.controller.activity.business.manual.BActivityManualPersonal;
import com.prinorel.quando.controller.activity.business.marketing.BActivityMarketingInner;
import com.prinorel.quando.controller.activity.business.payments.BActivityPayments;
import com.prinorel.quando.controller.activity.business.profile.BActivityProfilePortal;
import com.prinorel.quando.interactor.SharingInteractor;
import com.prinorel.quando.interactor.business.BusinessCalendarInteractor;
import com.prinorel.quando.interactor.business.BusinessHomeInteractor;
import com.prinorel.quando.interactor.business.BusinessMarketingInteractor;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.cards.PromotionCardListener;
import com.prinorel.quando.view.layout.business.home.BActHomeView;
import com.prinorel.quando.view.layout.business.home.HomeBusySplash;

import org.joda.time.LocalDate;

public class BActivityHome extends BBaseActivityMainMenu implements PromotionCardListener {
    public static final int BUSY_RESULT_OFFSET = 1000;

    /**
     * Static, so the flag outlives individual instances of this activity. Once peekSideMenu sets
     * it, later resumes skip the peek.
     */
    private static boolean shownSideMenu = false;

    private BusinessHomeInteractor interactor;
    private BActHomeView view;

    /**
     * Each ManualTime value logs its own event. Other opens the manual personal-time screen for
     * today, expecting a result. The fixed slots create a busy appointment directly through the
     * interactor, so they need refresh to have created it.
     */
    public void clickBusyTime(BusinessHomeInteractor.ManualTime type) {
        switch (type) {
            case AllDay:
                App.analytics(new AnalyticsEvent("BN_Home_ClickBusyAllDay"));
                break;
            case Morning:
                App.analytics(new AnalyticsEvent("BN_Home_ClickBusyMorning"));
                break;
            case Noon:
                App.analytics(new AnalyticsEvent("BN_Home_ClickBusyNoon"));
                break;
            case Evening:
                App.analytics(new AnalyticsEvent("BN_Home_ClickBusyEvening"));
                break;
            case Other:
                App.analytics(new AnalyticsEvent("BN_Home_ClickBusyOther"));
                break;
        }

        if (type == BusinessHomeInteractor.ManualTime.Other) {
            BActivityManualPersonal.startForResult(this, LocalDate.now());
        } else {
            App.dispatch(() -> interactor.createBusyManualAppointment(type));
        }
    }

    public void clickCancel(Booking booking) {
        App.analytics(new AnalyticsEvent("BN_Home_ClickCancelled")
                .param(AnalyticsEvent.AnalyticsParam.AppointmentID, booking.getAppointmentId())
                .param(AnalyticsEvent.AnalyticsParam.UserID, booking.getUserId()));
        BActivityAppointment.start(this, booking.getAppointmentId(), booking.getUserId());
        // The appointment screen is started first, and the booking is then marked read in the
        // background. bindOnComplete rebinds the view afterwards, so the cancelled card reflects
        // its new read state.
        App.dispatch(() -> {
            interactor.setCanceledBookingRead(booking);
            return true;
        }, bindOnComplete, false);
    }

    public void clickClients() {
        startActivity(new Intent(this, BActivityCustomers.class));
    }

    public void clickFacebookCard() {
        ActivityIntentUtils.startShareUrl(
                this,
                new SharingInteractor().getBusinessProfileUrl(App.config.getBusinessManager().getBusinessId())
        );
    }

    public void clickHappyHour() {
        // Both the event and the details screen read interactor.getActivePromotion(), so this
        // handler needs a loaded interactor that holds an active promotion.
        App.analytics(new AnalyticsEvent("BN_Home_ClickExistingHappyHour").param(AnalyticsEvent.AnalyticsParam.PromotionID, interactor.getActivePromotion().getId()));
        BActivityHappyHourDetails.start(this, interactor.getActivePromotion());
    }

    public void clickMainAction() {
        App.analytics(new AnalyticsEvent("BN_Home_ClickAgenda"));
        // Opens the week agenda when isLastSeenWeek() is true and the day agenda otherwise, so the
        // agenda reopens in the layout last viewed.
        startActivity(new Intent(this,
                BusinessCalendarInteractor.isLastSeenWeek() ? BActivityAgendaWeek.class : BActivityAgendaDay.class));
    }

    public void clickNewPayments() {
        App.analytics(new AnalyticsEvent("BN_Home_ClickNewPayments"));
        startActivity(new Intent(this, BActivityPayments.class));
        App.dispatch(() -> {
            interactor.setCreditCardPaymentReceivedRead();
            return true;
        }, bindOnComplete, false);
    }

    public void clickNewPromotion() {
        App.analytics(new AnalyticsEvent("BN_Home_ClickNewPromotion"));
        startActivity(new Intent(this, BActivityNewHappyHour.class));
    }

    public void clickNewReviews() {
        App.analytics(new AnalyticsEvent("BN_Home_ClickNewReviews"));
        startActivity(new Intent(this, BActivityComments.class));
    }

    public void clickPendingAppointment(Appointment result) {
        App.analytics(new AnalyticsEvent("BN_Home_ClickPendingAppointment").param(AnalyticsEvent.AnalyticsParam.AppointmentID, result.getId()).param(AnalyticsEvent.AnalyticsParam.UserID, result.getFirstBooking().getUserId()));
        BActivityAppointment.start(this, result.getId(), result.getFirstBooking().getUserId());
    }

    public void clickProfileAction() {
        App.analytics(new AnalyticsEvent("BN_Home_ClickProfile"));
        startActivity(new Intent(this, BActivityProfilePortal.class));
    }

    public void clickProfileStage(WizardStage stage) {
        App.analytics(new AnalyticsEvent("BN_Home_ClickProfileStage"));
        BWizardActivity.startStage(this, stage, false);
    }

    public void clickReadAllNotifications() {
        App.analytics(new AnalyticsEvent("BN_Home_ClickReadAll"));
        // Marks everything read and reloads in the same background task, so the bound data already
        // reflects the change. The completion shows a toast, then delegates to bindOnComplete,
        // which also clears the refresh indicator.
        App.dispatch(() -> {
            interactor.setReadAll();
            interactor.loadData();
            return true;
        }, result -> {
            UIUtils.toastKey("BTOAST_HOME_READ_ALL_NOTIFS");
            bindOnComplete.completed(result);
        });
    }

    @Override
    public void clickSharePromotion(Promotion promotion) {
        ActivityIntentUtils.startShareUrl(this,
                new SharingInteractor().getPromotionUrl(promotion.getId()));
    }

    public void clickUpdateCalendar() {
        App.analytics(new AnalyticsEvent("BN_Home_ClickUpdateCalendar"));
        showDialog(new HomeBusySplash(this));
    }

    public void clickUserEvent(User result) {
        // "This week" uses the start of week of the current locale's country. Birthday is checked
        // before anniversary, so a user with both in the same week gets the birthday card. A user
        // with neither opens nothing.
        if (result.isBirthdayThisWeek(App.config.getLocaleManager().getLocale(false).country.startOfWeek)) {
            BActivityMarketingInner.start(this, new BusinessMarketingInteractor().getBirthdayCard(), result);
        } else if (result.isAnniversaryThisWeek(App.config.getLocaleManager().getLocale(false).country.startOfWeek)) {
            BActivityMarketingInner.start(this, new BusinessMarketingInteractor().getAnniversaryCard(), result);
        }
    }

    /**
     * Shared completion for loads and updates. It ignores the result, binds the current interactor
     * state into the view, and always clears the refreshing indicator.
     */
    private final OnComplete<Boolean> bindOnComplete = result -> {
        view.bind(interactor);
        view.setRefreshing(false);
    };

    public void refresh(boolean fromPull) {
        // Top images are bound immediately, before the background load. refresh therefore needs
        // view to exist and can only run after onCreateValid.
        view.bindTopImages();
        App.dispatch(() -> {
            // Only a pull-to-refresh shows the spinner; resume and broadcast refreshes pass false.
            view.setRefreshing(fromPull);
            // Created on the first refresh and reused afterwards, so later refreshes reload into
            // the same instance that the click handlers read.
            if (interactor == null) {
                interactor = new BusinessHomeInteractor();
            }
            interactor.loadData();
            return true;
        }, bindOnComplete);
    }

    @Override
    protected void onBroadcastReceivedRefreshUI() {
        super.onBroadcastReceivedRefreshUI();
        refresh(false);
    }


    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        view = new BActHomeView(this);

        setContentView(view);
        App.analytics(new AnalyticsEvent("BN_Home_Open"));
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();

        // Reloading on every resume makes changes made on other screens appear when the user
        // returns here.
        refresh(false);
        //peek side menu
        if (!shownSideMenu) {
            peekSideMenu();
        }
    }

    private void peekSideMenu() {
        // Opens the drawer at the start edge for the current layout direction and sets the flag.
        // It closes all drawers 1000 ms later through the view's message queue.
        openDrawer(RTLUtils.start());
        shownSideMenu = true;
        view.postDelayed(() -> closeDrawers(), 1000L);
    }
}
