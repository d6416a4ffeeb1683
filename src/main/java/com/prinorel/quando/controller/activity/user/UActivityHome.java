/*
 * Runs the signed-in or guest home screen. It builds a UActHomeView, loads data through a
 * UserHomeInteractor and sends card, menu and news clicks to other activities, logging analytics
 * events along the way. Data reaches the screen through refresh(): loadData runs via App.dispatch,
 * then the view is bound to the interactor and the nearest promotion is cached for clickPromotion.
 * onResumeValid starts the category timer and news feed, whose callbacks bind the view, and
 * onPauseValid stops them again. The interactor is created in onCreateValid, so every other method
 * depends on that having run first.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.prinorel.quando.App;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenu;
import com.prinorel.quando.interactor.SharingInteractor;
import com.prinorel.quando.interactor.user.StatusReportInteractor;
import com.prinorel.quando.interactor.user.UserHomeInteractor;
import com.prinorel.quando.model.NewsItem;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.StraightRect;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.business.BusinessCategory;
import com.prinorel.quando.model.marketing.MarketingMessage;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.cards.PromotionCardListener;
import com.prinorel.quando.view.cards.appointment.AppointmentCardsListener;
import com.prinorel.quando.view.layout.client.appointment.WaitForFeedbackSplash;
import com.prinorel.quando.view.layout.client.home.UActHomeView;

import java.util.List;
import java.util.concurrent.Future;

public class UActivityHome extends UBaseActivityMainMenu implements AppointmentCardsListener, PromotionCardListener {
    /**
     * Static, so it outlives this instance and its recreation (such as the restart in
     * onResumeValid). The drawer peek therefore happens at most once while the class stays loaded.
     */
    private static boolean shownSideMenu = false;
    private UActHomeView     view;
    private UserHomeInteractor interactor;
    private Promotion        promotion;
    /**
     * Sign-in state taken in onCreateValid and compared on every resume to notice a login or
     * logout made elsewhere.
     */
    private boolean          isSignedIn;
    private Future<Boolean> refreshingTask;
    private BusinessCategory currentCategory;
    /**
     * Given to the interactor's category timer. It keeps the latest category so onClickCategory
     * can use it, which means currentCategory stays null until the first callback arrives.
     */
    private final OnComplete<BusinessCategory> categoryBindListener = result -> {
        currentCategory = result;
        view.bindCategory(result);
    };


    @Override
    public void clickAllAppointments() {
        startActivity(new Intent(this, UActivityMyAppointments.class));
    }

    @Override
    public void clickAppointment(Appointment apt) {
        App.analytics(new AnalyticsEvent("C_Home_Click_Appointment").param(AnalyticsEvent.AnalyticsParam.AppointmentID, apt.getId()));
        // The appointment is dismissed through the interactor before its detail screen is opened.
        interactor.dismiss(apt);
        UActivityAppointment.start(this, apt.getId());
    }

    @Override
    public void clickAppointmentFeedback(Appointment apt) {
        // Uses the feedback screen with request code 0 when the interactor allows feedback.
        // Otherwise it shows a waiting splash dialog.
        if (interactor.canWriteFeedback(apt)) {
            UActivityFeedback.startForResult(this, apt.getId(), 0);
        } else {
            showDialog(new WaitForFeedbackSplash(this));
        }
    }

    public void clickBizOfWeekAction() {
        // Assumes the business of the week and its business field are present.
        UActivityBusinessProfile.start(this, interactor.getBusinessOfTheWeek().business.getId());
    }

    @Override
    public void clickCallBusiness(Appointment apt) {
        // The call report goes through App.dispatch, so the dialer below opens without waiting for
        // the report.
        App.dispatch(() -> {
            new StatusReportInteractor(apt.getBusiness().getId()).reportCallBusiness();
            return true;
        });

        ActivityIntentUtils.startDialNumber(this, apt.getBusiness().getPhone());
    }

    public void clickFacebookCard() {
        // Guests get a Facebook-only login. Signed-in users with the user_friends permission go
        // straight to friends, and the rest connect first.
        if (!App.config.getUserManager().isSignedIn()) {
            UActivityLogin.startFacebookOnly(this);
        } else {
            if (App.config.getControllers().getFacebookController().hasPermissions(SafeList.asList("user_friends"))) {
                startActivity(new Intent(this, UActivityFriends.class));
            } else {
                App.dispatch(() -> {
                    // The result goes through AndroidMainThreadCallback, so the friends screen is
                    // started from the main thread once the connection finishes.
                    interactor.connectWithFacebook(new AndroidMainThreadCallback<>(result -> startActivity(new Intent(this, UActivityFriends.class))));
                    return true;
                });

            }
        }
    }

    public void clickMarketingMessage(MarketingMessage message) {
        UActivityMarketingMessage.start(this, message);
        // The message screen opens first, and marking the message read is handed to App.dispatch
        // afterwards.
        App.dispatch(() -> {
            interactor.setMarketingMessageRead(message);
            return true;
        }, false);
    }

    @Override
    public void clickNavigateToBusiness(Appointment apt) {
        ActivityIntentUtils.startNavigation(this, 0, apt.getAddress().location.latitude, apt.getAddress().location.longitude);
    }

    public void clickNewsItem(NewsItem result) {
        // News types not listed here fall through the switch and do nothing.
        switch (result.type) {
            case BrokenHeart:
            case Comment:
            case HappyHour:
            case Heart:
            case NewBusiness:
            case NewUserFavorite:
                UActivityBusinessProfile.start(this, result.businessId);
                break;
            case NewFacebookUser:
                UActivityFriendDetails.start(this, result.userId);
                break;
        }
    }

    @Override
    public void clickPayAppointment(Appointment apt) {
        UActivityAppointment.startPayment(this, apt.getId());
    }

    public void clickPromotion() {
        // promotion is only set by the refresh callback, so it is null until the first refresh has
        // finished.
        App.analytics(new AnalyticsEvent("C_Home_Click_HappyHours").param(AnalyticsEvent.AnalyticsParam.PromotionID, promotion.getId()));
        UActivityBusinessProfile.start(this, promotion.getBusinessId());
    }

    @Override
    public void clickRescheduleAppointment(Appointment apt) {
        UActivityBookAppointment.start(this, apt.getBusiness().getId());
    }

    @Override
    public void clickSeeMap(Appointment apt) {
        UActivityAppointmentMap.start(this, apt);
    }

    @Override
    public void clickSharePromotion(Promotion promotion) {
        ActivityIntentUtils.startShareUrl(this, new SharingInteractor().getPromotionUrl(promotion.getId()));
    }

    public void clickUserImageName() {
        App.analytics(new AnalyticsEvent("C_Home_Click_Profile"));
        startActivity(new Intent(this, UActivityProfile.class));
    }

    public String getCancelReason(Appointment apt) {
        return interactor.getBusinessCanceledText(apt);
    }

    @Override
    public int getDelayForAppointment(Appointment apt) {
        // The late duration is cut down to whole minutes, so 90 seconds gives 1.
        return (int) interactor.getBusinessLateDuration(apt).getStandardMinutes();
    }

    @Override
    public String getMapForAppointment(Appointment apt, StraightRect size) {
        return interactor.getMapUrlForAppointment(apt, size);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer before it can leave the activity.
        if (isDrawerOpen()) {
            toggleDrawer();
        } else {
            super.onBackPressed();
        }
    }

    public void onClickAllCategories() {
        App.analytics(new AnalyticsEvent("C_Home_Click_Category_All"));
        startActivity(new Intent(this, UActivitySearch.class));
    }

    public void onClickAllPromotions() {
        App.analytics(new AnalyticsEvent("C_Home_Click_HappyHours_All"));
        startActivity(new Intent(this, UActivityPromotions.class));
    }

    public void onClickCategory() {
        App.analytics(new AnalyticsEvent("C_Home_Click_Category").param(AnalyticsEvent.AnalyticsParam.CategoryID, currentCategory.getId()));
        UActivitySearch.start(this, currentCategory);
    }

    public void onClickEmergency() {
        App.analytics(new AnalyticsEvent("C_Home_Click_Emergency"));
        startActivity(new Intent(this, UActivityEmergency.class));
    }

    public void onClickFavorites() {
        App.analytics(new AnalyticsEvent("C_Home_Click_Regulars"));
        startActivity(new Intent(this, UActivityFavorites.class));
    }

    public void onClickLogin() {
        App.analytics(new AnalyticsEvent("C_Home_Click_Connect"));
        startActivity(new Intent(this, UActivityLogin.class));
    }

    public void onClickMenu() {
        toggleDrawer();
    }

    public void onClickSearch() {
        App.analytics(new AnalyticsEvent("C_Home_Click_Search"));
        startActivity(new Intent(this, UActivitySearch.class));
    }

    public void onDismissAppointment(Appointment apt) {
        interactor.dismiss(apt);
        // A reload follows so the dismissed appointment leaves the bound view.
        refresh();
    }

    public void onDismissMessage(MarketingMessage message) {
        App.dispatch(() -> {
            interactor.setMarketingMessageRead(message);
            return true;
        }, false);
    }

    public void onRefresh() {
        refresh();
    }

    public void refresh() {
        // The first lambda loads the data. The second lambda binds the view and then reads the
        // nearest promotion from the freshly loaded interactor.
        App.dispatch(() -> {
            interactor.loadData();
            return true;
        }, result -> {
            view.bind(interactor);
            promotion = interactor.getNearestPromotion();
        });
    }

    @Override
    protected void onBroadcastReceivedRefreshUI() {
        super.onBroadcastReceivedRefreshUI();
        refresh();
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        App.analytics(new AnalyticsEvent("C_Home_Open"));
        interactor = new UserHomeInteractor();

        // Snapshot compared in onResumeValid.
        isSignedIn = App.config.getUserManager().isSignedIn();

        if (App.config.getUserManager().isSignedIn()) {
            // AppsFlyer needs a string, so the numeric user id is concatenated onto an empty
            // string, for example 42 becomes "42".
            AppsFlyerLib.setAppUserId("" + App.config.getUserManager().getUserId());
        }

        // The view must exist before onResumeValid, which binds the user and news into it.
        view = new UActHomeView(this);
        setContentView(view);

        if (interactor.shouldShowTutorial()) {
            startActivity(new Intent(this, UActivityTutorial.class));
            // Marking the tutorial as shown keeps later creations from launching it again.
            interactor.setShownTutorial();
        }
    }

    @Override
    protected void onPauseValid() {
        super.onPauseValid();
        // Cancels an in-flight refresh, clears the view's refresh state and drops the handle so it
        // is not cancelled twice.
        if (refreshingTask != null) {
            refreshingTask.cancel(true);
            view.cancelRefresh();
            refreshingTask = null;
        }
        // Stopping both feeds keeps their callbacks from binding the view while it is paused. Both
        // are started again on the next resume.
        interactor.stopOnCategoryChangeTimer();
        interactor.stopNewsFeed();
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();
        view.bindUser(App.config.getUserManager().getUser());

        // Sign-in state changed while away: restart the home screen
        if (isSignedIn != App.config.getUserManager().isSignedIn()) {
            // A new home instance picks up the changed sign-in state. finish() returns normally,
            // so the steps below still run on this instance.
            startActivity(new Intent(this, UActivityHome.class));
            finish();
        }

        refreshDrawer();

        // Records that the user-facing app, rather than the business side, was last shown.
        App.config.getBusinessManager().setLastSeenBusinessApp(false);

        // Starts the category timer and news feed that onPauseValid stops, so each resume begins
        // them once.
        interactor.startOnCategoryChangeTimer(categoryBindListener);
        // The feed result is cast unchecked to a list of news items before binding.
        interactor.startNewsFeed(result -> this.bindNews((List<NewsItem>) result));
        refresh();
        if (!shownSideMenu) {
            peekSideMenu();
        }
    }

    private void bindNews(List<NewsItem> newsItems) {
        view.bindNews(newsItems);
    }

    private void peekSideMenu() {
        // Opens the drawer from the layout's start edge, which follows RTL direction, then closes
        // it after 1000 ms to hint at the menu.
        openDrawer(RTLUtils.start());
        shownSideMenu = true;
        view.postDelayed(() -> closeDrawers(), 1000L);
    }
}
