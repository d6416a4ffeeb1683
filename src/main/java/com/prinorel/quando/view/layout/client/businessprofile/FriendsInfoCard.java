/*
 * A client-side friends card with up to two clickable lines: how many friends reviewed the
 * business and how many favorited it, each with the business name in bold. bind clears the lines
 * and rebuilds them from a BusinessDetailsInteractor on every call. It hides the card when both
 * counts are zero.
 */
package com.prinorel.quando.view.layout.client.businessprofile;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.interactor.user.BusinessDetailsInteractor;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.CustomTypefaceSpan;
import com.prinorel.quando.view.cards.LinesOptionsCard;

public class FriendsInfoCard extends LinesOptionsCard {

    private final UActivityBusinessProfile activity;

    public FriendsInfoCard(UActivityBusinessProfile activity) {
        super(activity);
        this.activity = activity;
        setShowAction(false);
        setTitleTextKey("CSIDE_FRIENDS");
    }

    @Override
    protected boolean isBusinessSide() {
        return false;
    }

    public void bind(BusinessDetailsInteractor interactor) {
        // Clearing first keeps repeated bind calls from stacking duplicate lines.
        inner.removeAllViews();
        int friendsFav = interactor.getNumberOfFriendsFavorited();
        int friendsReviewed = interactor.getNumberOfFriendsReviewed();
        setVisibility(friendsFav == 0 && friendsReviewed == 0 ? GONE : VISIBLE);

        // The reviews line is added before the favorites line. For example, 3 reviews and 0
        // favorites gives a single line whose tap opens all comments.
        if (friendsReviewed != 0) {
            String text = App.stringReplace("CBIZPROFILE_FRIENDS_COMMENTS", friendsReviewed + "", interactor.getData().business.getName());
            SuperTextView tv = createLine(text, R.drawable.ic_bizprofile_comments, v -> activity.clickAllComments(), R.raw.regular, R.dimen.text50);
            // The bold span is placed around the business name within the replaced text, so it
            // depends on the name appearing word for word in the formatted string.
            UIUtils.setSpanAroundSubstring(tv, interactor.getData().business.getName(), new CustomTypefaceSpan(R.raw.bold));
        }

        if (friendsFav != 0) {
            String text = App.stringReplace("CBIZPROFILE_FRIENDS_FAVS", friendsFav + "", interactor.getData().business.getName());
            SuperTextView tv = createLine(text, R.drawable.ic_bizprofile_friendfavs, v -> activity.clickFriendFavs(), R.raw.regular, R.dimen.text50);
            UIUtils.setSpanAroundSubstring(tv, interactor.getData().business.getName(), new CustomTypefaceSpan(R.raw.bold));
        }
    }
}
