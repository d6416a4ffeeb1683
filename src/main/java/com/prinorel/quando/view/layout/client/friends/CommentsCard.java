/*
 * Card listing the comments a friend left on businesses, one `FriendCommentItemView` per
 * `BusinessRank`. `bind` takes the ranks from the friend's profile, hides the whole card when
 * there are none and builds a title with the friend's name and the comment count. Tapping an item
 * passes that rank to the activity's `clickComment`.
 */
package com.prinorel.quando.view.layout.client.friends;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.user.UActivityFriendDetails;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.FacebookFriendProfile;
import com.prinorel.quando.view.cards.LinearLayoutCard;

import java.util.List;

class CommentsCard extends LinearLayoutCard<BusinessRank> {
    public CommentsCard(UActivityFriendDetails activity) {
        super(activity);
        // Turns off the card's action.
        setShowAction(false);
        setOnClickItem(data -> activity.clickComment(data));
    }

    public void bind(FacebookFriendProfile friendProfile) {
        List<BusinessRank> data = friendProfile.getRanks();
        super.bind(data);
        // Hides the whole card when the friend has no ranks. Otherwise it shows the card.
        setVisibility(data.isEmpty() ? GONE : VISIBLE);
        // Each segment is wrapped in the configured direction mark: the localized title with the
        // friend's name, then " | ", then the count. For example, three ranks end the title with
        // "| 3".
        setTitleText(App.config.getDataHolder().getStrings().getDirectionMark() + App.stringReplace("CFRIEND_INFO_COMMENTS", friendProfile.getUserFullName()) +
                App.config.getDataHolder().getStrings().getDirectionMark() + " | " + App.config.getDataHolder().getStrings().getDirectionMark() + (data.size()) + App.config.getDataHolder().getStrings().getDirectionMark());
    }

    @Override
    public View getView(BusinessRank object) {
        // A new item view is built and bound for each rank.
        FriendCommentItemView sportItem = new FriendCommentItemView(getContext());
        sportItem.bind(object);
        return sportItem;
    }

    @Override
    protected boolean isBusinessSide() {
        return false;
    }
}
