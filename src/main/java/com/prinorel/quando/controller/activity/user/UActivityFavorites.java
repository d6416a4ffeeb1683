/*
 * Shows the user's favorite businesses and acts as the data source for business cards by
 * implementing `BusinessCardProvider`. Nearly every provider query is forwarded to a
 * `UserFavoritesInteractor`. The exception is the source location, which comes from the device.
 * The interactor is created in `onCreateValid`, and on each resume it loads data through
 * `App.dispatch`. The favorites list is then bound to the view and its size shown in the action
 * bar counter. Clicking a business records an analytics event with the business id, then opens
 * that business's profile.
 */
package com.prinorel.quando.controller.activity.user;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.user.UserFavoritesInteractor;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.view.cards.business.BusinessCard;
import com.prinorel.quando.view.impl.actionbar.CounterActionBar;
import com.prinorel.quando.view.layout.client.favorites.UActFavoritesView;

import java.util.List;

import org.joda.time.DateTime;

public class UActivityFavorites extends UBaseActivityMainMenuActionBar implements BusinessCard.BusinessCardProvider {
    private UserFavoritesInteractor interactor;

    private UActFavoritesView view;
    private CounterActionBar bar;

    @Override
    protected View setupActionBar() {
        bar = new CounterActionBar(this);
        bar.setTitleKey("CFAVS_HEADER");
        return bar;
    }

    /**
     * The analytics event is sent before navigation, tagged with the clicked business id as the
     * service provider id.
     */
    public void clickBusiness(Business result) {
        App.analytics(new AnalyticsEvent("C_Regulars_Click").param(
                AnalyticsEvent.AnalyticsParam.ServiceProviderID,
                result.getId()
        ));
        UActivityBusinessProfile.start(this, result.getId());
    }

    @Override
    public boolean currentAreaIsCovered(Business business) {
        // Whether the current area is covered is decided entirely by the interactor for the given
        // business.
        return interactor.coversArea(business);
    }

    public int getDiscountForBusiness(Business item) {
        // The discount lookups, here and in the two methods below, are keyed by business id. By
        // contrast, `currentAreaIsCovered` and `getNextFree` pass the whole `Business` object.
        return interactor.getDiscountForBusiness(item.getId());
    }

    public String getDiscountStringForBusiness(Business item) {
        return interactor.getDiscountStringForBusiness(item.getId());
    }

    @Override
    public DateTime getNextFree(Business business) {
        return interactor.getNextFreeForBusiness(business);
    }

    @Override
    public Location getSourceLocation() {
        // The source location for cards is the device location from the locale manager, not
        // anything stored in the interactor.
        return App.config.getLocaleManager().getDeviceLocation();
    }

    public boolean hasDiscountForBusiness(Business item) {
        return interactor.hasDiscountForBusiness(item.getId());
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        App.analytics(new AnalyticsEvent("C_Regulars_Open"));

        view = new UActFavoritesView(this);
        setContentView(view);

        // All provider methods dereference `interactor`, so they must not be called before this
        // assignment.
        interactor = new UserFavoritesInteractor();
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();
        // Loading runs on every resume, not only on creation, so favorites changed elsewhere
        // appear when the user comes back.
        App.dispatch(() -> {
            interactor.loadData();

            return interactor.getFavorites();
        }, result -> {
            // The result is cast unchecked to a list of businesses; with 4 favorites the view
            // binds 4 cards and the counter shows 4.
            List<Business> favorites = (List<Business>) result;
            view.bind(favorites);
            bar.setCount(favorites.size());
        });
    }
}
