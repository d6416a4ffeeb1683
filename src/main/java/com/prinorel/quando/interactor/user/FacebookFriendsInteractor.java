/*
 * Loads the signed-in user's Facebook friends and exposes them through the highlighted-users base
 * class. loadData fetches friends by the stored friend ids, sorts them by name and hands them to
 * setUsers. getFriends then reads back the base class's filtered users as FacebookFriend objects,
 * so it relies on loadData having supplied them.
 */
package com.prinorel.quando.interactor.user;

import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.interactor.HighlightedUsersInteractor;
import com.prinorel.quando.model.FacebookFriend;
import com.prinorel.quando.model.comparator.NameComparator;
import com.prinorel.quando.model.user.HighlightedUser;
import com.prinorel.quando.request.infra.GetFacebookFriends;
import com.prinorel.quando.utils.SafeList;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class FacebookFriendsInteractor extends HighlightedUsersInteractor {

    public FacebookFriendsInteractor(OnComplete<List<HighlightedUser>> onHighlightChanged) {
        super(onHighlightChanged);
    }

    /**
     * Each filtered user is cast to FacebookFriend, which holds because loadData is what fills the
     * base class's user list.
     */
    public List<FacebookFriend> getFriends() {
        List<FacebookFriend> friends = new SafeList<>();
        for (HighlightedUser user : getFilteredUsers()) {
            friends.add((FacebookFriend)user);
        }
        return friends;
    }

    public void loadData() {
        List<Long> ids = config.getDataHolder().getFacebookData().getFriendIds();
        List<FacebookFriend> allFriends = new SafeList<>();
        // With no stored friend ids, no request is made and an empty list is sorted and set,
        // clearing any earlier users.
        if (CollectionUtils.isNotEmpty(ids)) {
            allFriends = request(new GetFacebookFriends(ids));
        }

        Collections.sort(allFriends, NameComparator.INSTANCE);
        setUsers(allFriends);
    }

    public void onInputChanged(String query) {
        super.onInputChanged(query, true);
    }
}
