/*
 * Shows the user's side of a rank in the single-rank screen, using the comment item layout with a
 * Business supplied alongside the rank. The friend flag, fixed at construction, decides the side
 * indicator and bold text, and also the badge when the user picture is shown. The inherited
 * one-argument bind throws, so callers must pass the business.
 */
package com.prinorel.quando.view.layout.client.comments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;

import com.prinorel.quando.App;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.impl.comments.CommentItemView;

@SuppressLint("ViewConstructor")
class UserFullRankView extends CommentItemView {

    private final boolean friend;

    public UserFullRankView(Context context, boolean isFriend) {
        super(context);

        this.friend = isFriend;
    }

    @Override
    public void bind(BusinessRank rank) {
        throw new UnsupportedOperationException("Don't call bind without Business on UserFullRankView!");
    }

    public void bind(BusinessRank rank, Business business, boolean showUserPicture) {
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(Color.WHITE));
        showSideIndicator(friend);
        showBold(friend);

        bindRank(rank);
        // Runs after bindRank, so when the user picture is not wanted, the image is set to the
        // business logo.
        if (!showUserPicture) {
            image.setMainImageUrl(business.getLogoUrlOrDefault());
        }

        // The badge appears only for a friend and only when the user picture is shown.
        image.showBadge(friend && showUserPicture);
        // Joins the user name and the business name around the arrow string; getDirectionMark() is
        // placed before and after the user name and again before the business name.
        String nameText = App.config.getDataHolder().getStrings().getDirectionMark() +
                rank.getUser().getName() + App.config.getDataHolder().getStrings().getDirectionMark() +
                " " + App.config.getDataHolder().getStrings().getArrow() + " " +
                App.config.getDataHolder().getStrings().getDirectionMark()
                + business.getName();
        name.setText(nameText);
    }
}
