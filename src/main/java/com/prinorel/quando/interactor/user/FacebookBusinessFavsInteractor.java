/*
 * Loads the Facebook friends who favorited a business and counts the favorites that come from
 * other people. Friends are fetched in loadData only when the user is signed in, Facebook is
 * connected and the stored friend-id list is non-empty. Otherwise friends stays an empty list, so
 * getFavoritesNotFriends equals the total.
 */
package com.prinorel.quando.interactor.user;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.FacebookFriend;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.request.infra.GetFacebookFriends;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class FacebookBusinessFavsInteractor extends Interactor {
    private final Business business;
    private List<FacebookFriend> friends = new SafeList<>();

    public FacebookBusinessFavsInteractor(Business business) {
        this.business = business;
    }

    public int getFavoritesNotFriends() {
        // With 10 total favorites and 3 loaded friends this gives 7; before loadData it is the
        // full total.
        return business.getTotalFavorites() - friends.size();
    }

    public List<FacebookFriend> getFriends() {
        return friends;
    }

    public int getTotalFavorites() {
        return business.getTotalFavorites();
    }

    public void loadData() {
        if (config.getUserManager().isSignedIn() && config.getControllers().getFacebookController().isConnected()) {
            List<Long> friendsIds = config.getDataHolder().getFacebookData().getFriendsFavorited(business.getId());
            if (!CollectionUtils.isEmpty(friendsIds))
                friends = request(new GetFacebookFriends(friendsIds));
        }
    }

}
