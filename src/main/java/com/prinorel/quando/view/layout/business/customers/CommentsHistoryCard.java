/*
 * A card on the business customer details screen that lists a customer's feedback ranks, titled
 * with their count and hidden when there are none. Callers must use the two-argument bind, which
 * stores the customer so that getView can attach it to each rank before rendering. Clicking an
 * item passes the rank to activity.clickComment.
 */
package com.prinorel.quando.view.layout.business.customers;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.business.customers.BActivityCustomerDetails;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.view.cards.LinearLayoutCard;
import com.prinorel.quando.view.impl.comments.CommentItemView;

import java.util.Collection;

class CommentsHistoryCard extends LinearLayoutCard<BusinessRank> {

    private User user;

    public CommentsHistoryCard(BActivityCustomerDetails activity) {
        super(activity);

        setTitleTextKey("BCUSTOMERS_FEEDBACKS");
        setShowAction(false);
        setOnClickItem(o -> activity.clickComment((BusinessRank) o));
    }

    @Override
    public void bind(Collection<BusinessRank> objects) {
        // Throws so that no caller can render items without the user that getView attaches to each
        // rank.
        throw new UnsupportedOperationException("Called bind without user in CommentsHistoryCard!");
    }

    public void bind(Collection<BusinessRank> objects, User user) {
        this.user = user;
        super.bind(objects);
        // With three ranks, for example, the title ends in " | 3".
        setTitleText(App.string("BCUSTOMERS_FEEDBACKS") + " | " + objects.size());
        // An empty list hides the card. Otherwise the current visibility is kept, so a card hidden
        // elsewhere stays hidden.
        setVisibility(objects.isEmpty() ? GONE : getVisibility());
    }

    @Override
    public View getView(BusinessRank object) {
        CommentItemView view = new CommentItemView(getContext()) {
            @Override
            public void bind(BusinessRank rank) {
                bindRank(rank);
                // The plus marker is shown only for ranks that have a business reply.
                showPlusV(rank.hasBusinessReply());
            }
        };
        object.setUser(user);
        view.bind(object);
        return view;
    }

    @Override
    protected boolean isBusinessSide() {
        return true;
    }
}
