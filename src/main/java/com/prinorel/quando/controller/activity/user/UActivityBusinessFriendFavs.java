/*
 * Shows which Facebook friends and other users favour a business. start passes the business as a
 * DTO manager key; onCreateValid loads it and creates a FacebookBusinessFavsInteractor for it, and
 * each resume reloads the interactor's data, then binds friends and non-friend favourites into the
 * view and the total into the counter.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.user.FacebookBusinessFavsInteractor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.FacebookFriend;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.view.impl.actionbar.CounterActionBar;
import com.prinorel.quando.view.layout.client.businessprofile.UActBusinessFriendFavsView;

public class UActivityBusinessFriendFavs extends UBaseActivityMainMenuActionBar {

    private static final String EXTRA_BUSINESS = UActivityBusinessFriendFavs.class.getName() + ".EXTRA_BUSINESS";

    public static void start(SuperActivity act, Business business) {
        Intent i = new Intent(act, UActivityBusinessFriendFavs.class);
        i.putExtra(EXTRA_BUSINESS, App.instance.getDtoManager().save(business));
        act.startActivity(i);
    }

    private FacebookBusinessFavsInteractor interactor;

    private Business business;

    private CounterActionBar bar;
    private UActBusinessFriendFavsView view;

    /**
     * Only the friend's id is handed on to the details screen.
     */
    public void clickFriend(FacebookFriend item) {
        UActivityFriendDetails.start(this, item.getId());
    }

    public void onClickComment(BusinessRank rank) {
        // Passes true for the friend flag for every comment opened from this screen.
        UActivityBusinessSingleComment.start(this, business, rank, true);
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        view = new UActBusinessFriendFavsView(this);
        setContentView(view);

        business = (Business) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_BUSINESS));

        interactor = new FacebookBusinessFavsInteractor(business);
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();
        // The first lambda runs loadData and returns a placeholder true; the second ignores that
        // value and reads the results straight from the interactor. Doing this on each resume
        // refreshes the lists after returning from a friend or comment screen.
        App.dispatch(() -> {
            interactor.loadData();
            return true;
        }, res -> {
            view.bind(interactor.getFriends(), interactor.getFavoritesNotFriends());
            bar.setCount(interactor.getTotalFavorites());
        });
    }

    @Override
    protected View setupActionBar() {
        bar = new CounterActionBar(this);
        bar.setTitleKey("CBIZPROFILE_REGULARS");
        return bar;
    }
}
