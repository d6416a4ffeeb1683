/*
 * Shows a comment row whose look depends on a friend flag that is fixed when the view is built.
 */
package com.prinorel.quando.view.impl;

import android.content.Context;

import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.view.impl.comments.CommentItemView;

public class UserCommentItemView extends CommentItemView {
    private final boolean friend;

    public UserCommentItemView(final Context context, boolean friend) {
        super(context);
        this.friend = friend;
    }

    @Override
    public void bind(BusinessRank dto) {
        // The friend flag turns on the side indicator, bold text and the image badge together, and
        // bindRank fills in the row's content.
        showSideIndicator(friend);
        showBold(friend);
        bindRank(dto);
        image.showBadge(friend);
    }
}
