/*
 * Lays out a friend's detail screen in a scrolling container: a top view, a gap, the friend's
 * favorites card, a comments card and an empty-state view. bind hands the same profile to the top
 * view and to both cards, then shows the empty state only when the friend has neither favorites
 * nor ranks.
 */
package com.prinorel.quando.view.layout.client.friends;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.user.UActivityFriendDetails;
import com.prinorel.quando.model.FacebookFriendProfile;
import com.prinorel.quando.view.base.EmptyView;
import com.prinorel.quando.view.impl.InnerScrollLayout;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.prinorel.quando.config.Density.cdp;

public class UActFriendDetailsView extends InnerScrollLayout {

    private final UActivityFriendDetails activity;

    private FriendDetailsTopView topView;
    private CommentsCard commentsCard;
    private FriendsFavoritesCard friendFavCard;
    private EmptyView empty;

    public UActFriendDetailsView(UActivityFriendDetails activity) {
        super(activity);
        this.activity = activity;
        // Children go into inner in this order, so the creation order sets the order on screen.
        createTopView();
        createGap();
        createFriendsFavCard();
        createCommentsCard();
        createEmpty();
    }

    public void bind(FacebookFriendProfile model) {
        topView.bind(model);
        friendFavCard.bind(model);
        commentsCard.bind(model);
        // For example, a profile with no favorites but one rank keeps the empty view hidden; only
        // when both lists are empty does it appear.
        empty.setVisibility(model.getFavorites().isEmpty() && model.getRanks().isEmpty() ? View.VISIBLE : GONE);
    }

    private void createCommentsCard() {
        commentsCard = new CommentsCard(activity);
        inner.addView(commentsCard, MATCH_PARENT, WRAP_CONTENT);
    }

    private void createEmpty() {
        empty = new EmptyView(getContext(),
                App.string("CFRIEND_INFO_EMPTY_1"),
                App.string("CFRIEND_INFO_EMPTY_2"),
                R.drawable.img_empty_friend);
        empty.setPadding(cdp(50), cdp(30), cdp(50), 0);
        // The empty view starts hidden, so it shows only after bind finds both lists empty.
        empty.setVisibility(GONE);
        inner.addView(empty);
    }

    private void createFriendsFavCard() {
        friendFavCard = new FriendsFavoritesCard(activity);
        inner.addView(friendFavCard, MATCH_PARENT, WRAP_CONTENT);
    }

    private void createTopView() {
        topView = new FriendDetailsTopView(getContext());
        inner.addView(topView, MATCH_PARENT, WRAP_CONTENT);
    }
}
