/*
 * Shows a friend's favorite businesses as a card of FriendFavItemView rows whose title names the
 * friend and the number of favorites in common. Tapping a row is passed to the detail activity's
 * clickFriendFav.
 */
package com.prinorel.quando.view.layout.client.friends;

import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.user.UActivityFriendDetails;
import com.prinorel.quando.model.FacebookFriendProfile;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.cards.LinearLayoutCard;

class FriendsFavoritesCard extends LinearLayoutCard<Business> {

    public FriendsFavoritesCard(UActivityFriendDetails activity) {
        super(activity);
        setShowAction(false);
        // The item click handler forwards the tapped Business to the activity.
        setOnClickItem((item) -> activity.clickFriendFav(item));
    }

    @Override
    protected boolean isBusinessSide() {
        return false;
    }

    @Override
    public View getView(Business object) {
        FriendFavItemView view = new FriendFavItemView(getContext());
        view.bind(object);
        return view;
    }

    public void bind(FacebookFriendProfile friend) {
        super.bind(friend.getFavorites());
        // An empty favorites list hides the card; otherwise the card keeps whatever visibility it
        // already had.
        setVisibility(!friend.getFavorites().isEmpty() ? getVisibility() : GONE);
        // Each title part is wrapped in the strings' direction mark, so the friend's name and the
        // count keep their order when mixed with text in the other direction.
        String part1 = App.config.getDataHolder().getStrings().getDirectionMark() +
                App.stringReplace("CFRIEND_INFO_FAVS_OF", friend.getUserFullName()) +
                App.config.getDataHolder().getStrings().getDirectionMark() + " ";
        String part2 = App.config.getDataHolder().getStrings().getDirectionMark() + "| " +
                friend.getFavoritesInCommon() + " " +
                App.string("CFRIEND_INFO_COMMON_FAVS");
        String all = part1 + part2;
        setTitleText(all);
        // The cyan span is placed by finding part2 inside the title text, so only the "| count
        // common" part is colored.
        UIUtils.setSpanAroundSubstring(titleBar, part2,
                new ForegroundColorSpan(AppColors.cyan));
    }
}
