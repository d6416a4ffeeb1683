/*
 * Shows one business's profile screen. The static start and createIntent methods put the business
 * id, an optional subservice filter and a location into intent extras, with the list and location
 * turned into strings by the DTO manager. onCreateValid reads them back, builds the view and a
 * BusinessDetailsInteractor, and calls getData, which loads the profile in the background and
 * stores it in the data field. The click handlers and onAction log an analytics event and then
 * open other screens using that data field. Favorite state is read from and toggled through the
 * interactor, and the view is updated to match.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Context;
import android.content.Intent;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenu;
import com.prinorel.quando.interactor.SharingInteractor;
import com.prinorel.quando.interactor.user.BusinessDetailsInteractor;
import com.prinorel.quando.interactor.user.StatusReportInteractor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.Subservice;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.layout.client.businessprofile.BusinessProfileAction;
import com.prinorel.quando.view.layout.client.businessprofile.FavSplash;
import com.prinorel.quando.view.layout.client.businessprofile.LikeSplash;
import com.prinorel.quando.view.layout.client.businessprofile.UActBusinessProfileView;

import java.util.List;

public class UActivityBusinessProfile extends UBaseActivityMainMenu {
    /**
     * Each extra key is prefixed with the class name, so it cannot clash with keys set by other
     * activities.
     */
    private static final String EXTRA_BUSINESS_ID = UActivityBusinessProfile.class.getName() + ".EXTRA_BUSINESS_ID";
    public static final String ADD_TO_FAVS = UActivityBusinessProfile.class.getName() + ".ADD_TO_FAVS";

    private static final String EXTRA_SUBSERVICES = UActivityBusinessProfile.class.getName() + ".EXTRA_SUBSERVICES";
    private static final String EXTRA_LOCATION = UActivityBusinessProfile.class.getName() + ".EXTRA_LOCATION";

    private long businessId;
    private BusinessDetailsInteractor.BusinessProfileData data;
    private List<Subservice> filterSubservices;
    private BusinessDetailsInteractor interactor;
    private UActBusinessProfileView view;
    private Location location;

    /**
     * The location is always saved, even when it is Location.ZERO, but subservices are only saved
     * when non-null; onCreateValid relies on hasExtra to tell whether a filter was given.
     */
    public static Intent createIntent(Context act, long id, List<Subservice> subservices, Location location) {
        Intent i = new Intent(act, UActivityBusinessProfile.class);
        i.putExtra(EXTRA_LOCATION, App.instance.getDtoManager().save(location));
        i.putExtra(EXTRA_BUSINESS_ID, id);
        if (subservices != null) {
            i.putExtra(EXTRA_SUBSERVICES, App.instance.getDtoManager().save(subservices));
        }
        return i;
    }

    public static Intent createIntent(Context act, long id, Location location) {
        return createIntent(act, id, null, location);
    }

    /**
     * Location.ZERO here means no location is known; onCreateValid replaces it with the device
     * location.
     */
    public static void start(SuperActivity act, long businessId) {
        act.startActivity(createIntent(act, businessId, null, Location.ZERO));
    }

    public static void start(SuperActivity act, long businessId, List<Subservice> subservices, Location location) {
        act.startActivity(createIntent(act, businessId, subservices, location));
    }

    public static void start(SuperActivity act, long businessId, Location location) {
        act.startActivity(createIntent(act, businessId, null, location));
    }

    public void clickAddress() {
        // Navigation only opens for businesses where isStaticOrBoth is true; otherwise the click
        // does nothing.
        if (data.business.isStaticOrBoth()) {
            ActivityIntentUtils.startNavigation(this, 111, data.business.getAddress().location.latitude, data.business.getAddress().location.longitude);
        }
    }

    public void clickAllComments() {
        App.analytics(new AnalyticsEvent("C_BusinessProfile_Comments_Open"));
        UActivityBusinessComments.start(this, data.business, data.otherComments, data.friendComments);
    }

    public void clickAllCoverageAreas() {
        UActivityBusinessCoverageAreas.start(this, data.allCoverageAreas);
    }

    public void clickAllPics() {
        App.analytics(new AnalyticsEvent("C_BusinessProfile_Picture_Open"));
        UActivityBusinessPics.start(this, data.business);
    }

    public void clickAllSubs() {
        App.analytics(new AnalyticsEvent("C_BusinessProfile_Book_OpenServices").param(AnalyticsEvent.AnalyticsParam.ServiceProviderID, businessId));
        UActivityBookAppointment.start(this, data.business, data.topPromotions, true);
    }

    public void clickComment(BusinessRank result) {
        App.analytics(new AnalyticsEvent("C_BusinessProfile_Comments_Open").param(AnalyticsEvent.AnalyticsParam.RankID, result.getId()));
        UActivityBusinessComments.start(this, data.business, data.otherComments, data.friendComments, result);
    }

    public void clickConnect() {
        startActivity(UActivityLogin.createIntent(this, false));
    }

    public void clickFb() {
        App.analytics(new AnalyticsEvent("C_BusinessProfile_FacebookLink_Click").param(AnalyticsEvent.AnalyticsParam.ServiceProviderID, businessId));
        ActivityIntentUtils.startActionView(this, 0, data.business.getFacebookUrl(), null);
    }

    public void clickFriendFavs() {
        UActivityBusinessFriendFavs.start(this, data.business);
    }

    public void clickImage(String url) {
        App.analytics(new AnalyticsEvent("C_BusinessProfile_Picture_Open"));
        UActivityBusinessPics.start(this, data.business, url);
    }

    public void clickNewApt() {
        App.analytics(new AnalyticsEvent("C_BusinessProfile_Book").param(AnalyticsEvent.AnalyticsParam.ServiceProviderID, businessId));
        // filterSubservices is null when the screen was opened without a subservice list, so
        // booking then starts with no preselection.
        UActivityBookAppointment.start(this, data.business, data.topPromotions, filterSubservices);
    }

    public void clickPromotion(Promotion result) {
        App.analytics(new AnalyticsEvent("C_BusinessProfile_Promotion_Click").param(AnalyticsEvent.AnalyticsParam.ServiceProviderID, businessId).param(AnalyticsEvent.AnalyticsParam.PromotionID, result.getId()));
        // Reuses clickNewApt, so a promotion click logs both the promotion event and the booking
        // event, and it books with the same filter; the clicked promotion itself is not passed on.
        clickNewApt();
    }

    public void clickSub(BusinessSubservice result) {
        App.analytics(new AnalyticsEvent("C_BusinessProfile_Book_WithService").param(AnalyticsEvent.AnalyticsParam.ServiceProviderID, businessId).param(AnalyticsEvent.AnalyticsParam.SubServiceID, result.getSubserviceId()));
        // Books with only the clicked subservice, wrapped in a one-element list, instead of the
        // screen's filter.
        UActivityBookAppointment.start(this, data.business, data.topPromotions, SafeList.asList(result.getSubservice()));
    }

    public void clickWeb() {
        App.analytics(new AnalyticsEvent("C_BusinessProfile_WebSiteLink_Click").param(AnalyticsEvent.AnalyticsParam.ServiceProviderID, businessId));
        ActivityIntentUtils.startActionView(this, 0, data.business.getWebsiteUrl(), null);
    }

    public void onAction(BusinessProfileAction action) {
        switch (action) {
            case Fav:
                // Users who are not signed in get the FavSplash dialog, and nothing is toggled.
                if (!App.config.getUserManager().isSignedIn()) {
                    showDialog(new FavSplash(this));
                } else {
                    // The view, toast and analytics all read !isFavorite() before the toggle is
                    // dispatched, so they show the state the toggle will produce. For example,
                    // when the business is not yet a favorite, bindFav gets true, the toast key is
                    // CTOAST_ADD_FAVS and BoolVal is true. The toggle then runs afterwards.
                    view.bindFav(!interactor.isFavorite());
                    UIUtils.toastKey(!interactor.isFavorite() ? "CTOAST_ADD_FAVS" : "CTOAST_DEL_FAVS");
                    App.analytics(new AnalyticsEvent("C_BusinessProfile_Favorites").param(AnalyticsEvent.AnalyticsParam.ServiceProviderID, businessId).param(AnalyticsEvent.AnalyticsParam.BoolVal, !interactor.isFavorite()));
                    App.dispatch(() -> interactor.toggleFavorite(), false);
                }
                break;
            case Call:
                // Call, SMS and Nav do nothing until getData has filled the data field.
                if (data != null) {
                    App.analytics(new AnalyticsEvent("C_BusinessProfile_Call").param(AnalyticsEvent.AnalyticsParam.ServiceProviderID, businessId));
                    // The call report is sent in the background, and the dialer opens without
                    // waiting for it.
                    App.dispatch(() -> {
                        new StatusReportInteractor(data.business.getId()).reportCallBusiness();
                        return true;
                    });
                    ActivityIntentUtils.startDialNumber(this, data.business.getPhone());
                }
                break;
            case SMS:
                if (data != null) {
                    // The SMS opens with an empty body, addressed to the business phone.
                    ActivityIntentUtils.startSMS(this, 0, "", data.business.getPhone());
                    App.analytics(new AnalyticsEvent("C_BusinessProfile_SMS").param(AnalyticsEvent.AnalyticsParam.ServiceProviderID, businessId));
                }
                break;
            case Nav:
                if (data != null) {
                    // Unlike clickAddress, this path opens navigation without checking
                    // isStaticOrBoth.
                    ActivityIntentUtils.startNavigation(this, 0, data.business.getAddress().location.latitude, data.business.getAddress().location.longitude);
                    App.analytics(new AnalyticsEvent("C_BusinessProfile_OpenMap").param(AnalyticsEvent.AnalyticsParam.ServiceProviderID, businessId));
                }
                break;
            case Likes:
                showDialog(new LikeSplash(this));
                break;
            case Comments:
                clickAllComments();
                break;
            case Share:
                ActivityIntentUtils.startShareUrl(this, new SharingInteractor().getBusinessProfileUrl(data.business.getId()));
                break;
        }

    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        // If the extra is missing, the id defaults to 0.
        businessId = getIntent().getLongExtra(EXTRA_BUSINESS_ID, 0);

        App.analytics(new AnalyticsEvent("C_BusinessProfile_Open").param(AnalyticsEvent.AnalyticsParam.ServiceProviderID, businessId));
        // The filter is only loaded when createIntent stored one. Otherwise filterSubservices
        // stays null, and null is passed to setPreselectedSubservices.
        if (getIntent().hasExtra(EXTRA_SUBSERVICES)) {
            //noinspection unchecked
            filterSubservices = (List<Subservice>) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_SUBSERVICES));
        }

        this.view = new UActBusinessProfileView(this);
        setContentView(view);
        // The location must be resolved before the interactor is created, because the interactor
        // is built with it. A zero location, as start(act, businessId) passes, falls back to the
        // device location.
        location = (Location) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_LOCATION));
        if (location.isZero()) {
            location = App.config.getLocaleManager().getDeviceLocation();
        }
        this.interactor = new BusinessDetailsInteractor(businessId, location);
        this.interactor.setPreselectedSubservices(filterSubservices);
        getData();
        // ADD_TO_FAVS is public so callers can ask for the business to be favorited on open. It
        // only toggles when the business is not already a favorite, so repeating the request never
        // removes it. This toggle runs directly, not dispatched as in onAction. getData's callback
        // later calls bindFav again with the interactor's state.
        if (getIntent().getBooleanExtra(ADD_TO_FAVS, false) && !interactor.isFavorite()) {
            interactor.toggleFavorite();
            view.bindFav(true);
            App.analytics(new AnalyticsEvent("C_BusinessProfile_Favorites").param(AnalyticsEvent.AnalyticsParam.ServiceProviderID, businessId).param(AnalyticsEvent.AnalyticsParam.BoolVal, true));
        }
    }

    private void getData() {
        // The loaded result goes into data for the click handlers, while the view is bound from
        // the interactor itself, together with coversArea and the resolved location.
        App.dispatch(() -> interactor.loadData(), o -> {
            this.data = o;
            view.bind(interactor, interactor.coversArea(), location);
            view.bindFav(interactor.isFavorite());
        });
    }
}
