/*
 * Renders a business's reply to a user's rank as a comment row, reusing the user comment item
 * layout. The constructor fixes the style once: no bold, no side indicator, full comment text. The
 * two-argument bind fills the row from the business and the rank. The inherited one-argument bind
 * throws, because this row needs the Business for its name.
 */
package com.prinorel.quando.view.layout.client.comments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.prinorel.quando.R;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.impl.UserCommentItemView;

import org.joda.time.LocalDate;

@SuppressLint("ViewConstructor")
class BusinessCommentView extends UserCommentItemView {
    public BusinessCommentView(Context context) {
        super(context, false);
        showBold(false);
        showSideIndicator(false);
        showFullComment();
    }

    /**
     * Expects r to carry a reply, since the reply date is converted without a check; FullRankView
     * calls this only when hasBusinessReply() is true.
     */
    public void bind(Business b, BusinessRank r) {
        image.setVisibility(View.INVISIBLE);
        CompatUtils.setBackground(heart, R.drawable.ic_blue_feedback);
        comment.setText(r.getBusinessReply());
        name.setText(b.getName());
        LocalDate date = r.getBusinessReplyDate().toLocalDate();
        this.date.setText(new DatePresenter().formatDayInWords(date));
        readMore.setVisibility(GONE);
    }

    @Override
    public void bind(BusinessRank br) {
        throw new UnsupportedOperationException("Don't call bind without Business on BusinessCommentView!");
    }
}
