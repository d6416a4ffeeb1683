/*
 * Loads a Facebook friend's profile by user id and adds to it the number of businesses both the
 * user and the friend favorite. It then reorders the friend's ranks with
 * RankNewestAptDateComparator. getFriendProfile returns null until loadData has run.
 */
package com.prinorel.quando.interactor.user;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.FacebookFriendProfile;
import com.prinorel.quando.model.comparator.RankNewestAptDateComparator;
import com.prinorel.quando.request.infra.GetFacebookFriendProfile;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class FacebookFriendProfileInteractor extends Interactor {

    private final long friendUserId;
    private FacebookFriendProfile friend;

    public FacebookFriendProfileInteractor(long friendUserId) {
        this.friendUserId = friendUserId;
    }

    public FacebookFriendProfile getFriendProfile() {
        return friend;
    }

    public void loadData() {
        friend = request(new GetFacebookFriendProfile(friendUserId));
        friend.setFavoritesInCommon(findFavoritesInCommon());
        List<BusinessRank> ranks = friend.getRanks();
        Collections.sort(ranks, RankNewestAptDateComparator.INSTANCE);
        friend.setRanks(ranks);
    }

    private int findFavoritesInCommon() {
        // Favorites in common count as zero when the user is signed out or Facebook is not
        // connected.
        if (!(config.getUserManager().isSignedIn() && config.getControllers().getFacebookController().isConnected()))
            return 0;

        // Counts the business ids present in both the user's favorites and the friend's favorites.
        return CollectionUtils.intersection(
                config.getUserManager().getUser().getFavoriteBusinesses(),
                config.getDataHolder().getFacebookData().getFavoriteBusinessesForFriend(friendUserId)).size();
    }
}
