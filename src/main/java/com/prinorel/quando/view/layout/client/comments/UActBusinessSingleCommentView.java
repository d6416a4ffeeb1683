/*
 * Builds the full-screen view for a single rank: a centered card holding a scrollable column with
 * the FullRankView and an edit action line below it. The constructor sends clicks on the outer
 * frame to the activity's onClickOutside and clicks on the edit line to clickEdit. It builds the
 * card first, because createComment and createEdit add into the inner column that createInner
 * creates. bind passes the data on to the FullRankView and shows the edit line only to the
 * signed-in author of the rank.
 */
package com.prinorel.quando.view.layout.client.comments;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityBusinessSingleComment;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.impl.ActionLine;

public class UActBusinessSingleCommentView extends FrameLayout {
    private final boolean isFriend;
    private final UActivityBusinessSingleComment activity;
    /**
     * Fixed per screen at construction and passed to every FullRankView bind. When false, the user
     * comment shows the business logo and no friend badge.
     */
    private final boolean showUserPicture;

    private LinearLayout inner;
    private FullRankView comment;
    private HorizontalRTLLinearLayout editLine;

    public UActBusinessSingleCommentView(UActivityBusinessSingleComment context, boolean isFriend, boolean showUserPicture) {
        super(context);

        this.activity = context;
        this.isFriend = isFriend;
        this.showUserPicture = showUserPicture;

        // Fires for taps that no child consumes, such as the space around the centered card.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onClickOutside();
            }
        });
        createInner();
        createComment();
        createEdit();
    }

    public void bind(Business b, BusinessRank r) {
        comment.bind(b, r, showUserPicture);
        // isSignedIn() is checked first, so a signed-out user never sees the edit line, whatever
        // getUserId() returns.
        editLine.setVisibility(App.config.getUserManager().isSignedIn() && r.getUser().getId() ==
                App.config.getUserManager().getUserId() ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(UIUtils.MeasureSpecMatchParent(widthMeasureSpec),
                UIUtils.MeasureSpecMatchParent(heightMeasureSpec));
    }

    private void createComment() {
        comment = new FullRankView(getContext(), isFriend);
        comment.setBackgroundColor(Color.WHITE);
        inner.addView(comment, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    private void createEdit() {
        editLine = new ActionLine(getContext(), "CFEEDBACK_EDIT", R.drawable.ic_blue_pencil) {
            @Override
            public int imageFrameSize() {
                return Density.cdp(64);
            }
        };
        editLine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clickEdit();
            }
        });
        inner.addView(editLine, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    private void createInner() {
        ScrollView scroll = new ScrollView(getContext());
        // With fillViewport off, the inner column keeps its wrap-content height instead of being
        // stretched to the scroll view's height.
        scroll.setFillViewport(false);
        inner = new LinearLayout(getContext());
        inner.setOrientation(LinearLayout.VERTICAL);
        Card card = new Card(getContext()) {
            @Override
            protected boolean isBusinessSide() {
                return false;
            }
        };
        scroll.addView(inner, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        card.setShowAction(false);
        card.setShowTitle(false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The scroll view goes inside the card through CardDecorator, and only the card is added
        // to this frame, centered by params.
        CardDecorator.addInnerView(card, scroll, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(card, params);
    }
}
