/*
 * List card of the latest comments on a business profile, with one UserCommentItemView per rank.
 * Clicking the action or an item is forwarded to the profile activity.
 */
package com.prinorel.quando.view.cards.business;

import android.view.View;

import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.view.cards.LinearLayoutCard;
import com.prinorel.quando.view.impl.UserCommentItemView;

import java.util.Collection;

public class CommentsCard extends LinearLayoutCard<BusinessRank> {

    public CommentsCard(UActivityBusinessProfile activity) {
        super(activity);

        setTitleTextKey("CBIZPROFILE_LASTCOMMENTS");
        setActionTextKey("CBIZPROFILE_TO_ALL_COMMENTS");

        setAction(v -> activity.clickAllComments());
        // Item clicks arrive untyped, so each one is cast back to BusinessRank before it is handed
        // to the activity.
        setOnClickItem(o->activity.clickComment((BusinessRank) o));
    }

    @Override
    protected boolean isBusinessSide() {
        return false;
    }

    @Override
    public void bind(Collection<BusinessRank> col) {
        super.bind(col);
        // An empty collection hides the card. Otherwise the current visibility is kept rather than
        // forced to VISIBLE. The collection must be non-null, because isEmpty is called on it.
        setVisibility(col.isEmpty() ? GONE : getVisibility());
    }

    @Override
    public View getView(BusinessRank object) {
        UserCommentItemView commentItemView = new UserCommentItemView(getContext(),false);
        commentItemView.bind(object);
        return commentItemView;
    }
}
