/*
 * Stacks one rank's pieces vertically: the user's comment, an optional review image, a one-pixel
 * divider and the business's reply. The constructor builds all four children once, in the order
 * they appear on screen. bind then fills them from a Business and a BusinessRank and toggles their
 * visibility, so one instance can be rebound without being rebuilt. The divider and the reply show
 * only when the rank has a business reply, and the image frame shows only when the review image
 * URL is non-empty.
 */
package com.prinorel.quando.view.layout.client.comments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.view.base.PicView;
import com.prinorel.quando.view.base.RTLUtils;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("ViewConstructor")
class FullRankView extends LinearLayout {
    /**
     * Handed to the user comment child when it is created, so changing it later has no effect on
     * the view.
     */
    private final boolean isFriend;

    private UserFullRankView comment;
    private BusinessCommentView reply;
    private View divider;
    private FrameLayout imageFrame;

    public FullRankView(Context context, boolean isFriend) {
        super(context);

        this.isFriend = isFriend;

        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        createUserComment();
        createImageFrame();
        createDivider();
        createBusinessReply();
    }

    public void bind(Business b, BusinessRank r, boolean showUserPicture) {
        comment.bind(r, b, showUserPicture);
        if (r.hasBusinessReply()) {
            reply.bind(b, r);
        }
        // Set on every bind, not only inside the branch above, so a view rebound from a rank with
        // a reply to one without hides the old reply.
        reply.setVisibility(r.hasBusinessReply() ? VISIBLE : GONE);
        boolean fullImage = !StringUtils.isEmpty(r.getReviewImageUrl());
        // Tied to the same condition as the reply, so the line appears only when there is a reply
        // below it.
        divider.setVisibility(r.hasBusinessReply() ? VISIBLE : GONE);
        imageFrame.setVisibility(fullImage ? VISIBLE : GONE);
        if (fullImage) {
            // Drops the PicView from any earlier bind before adding the new one, so the frame
            // holds at most one image.
            imageFrame.removeAllViews();
            @SuppressWarnings("SuspiciousNameCombination")
            PicView pic = new PicView(getContext(), new PicView.PicViewListener() {
                @Override
                public void removeImage(String imageUrl) {

                }
            }, r.getReviewImageUrl(), Density.cdp(164), Density.cdp(164), false);
            imageFrame.addView(pic, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RTLUtils.start()));
        }
    }

    private void createBusinessReply() {
        reply = new BusinessCommentView(getContext());
        addView(reply, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createDivider() {
        divider = new View(getContext());
        divider.setBackgroundColor(AppColors.grey6);
        addView(divider, LayoutParams.MATCH_PARENT, 1);
    }

    private void createImageFrame() {
        imageFrame = new FrameLayout(getContext());
        addView(imageFrame, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RTLUtils.setPadding(imageFrame, Density.cdp(92), 0, 0, Density.cdp(8));
        imageFrame.setBackgroundColor(Color.WHITE);
    }

    private void createUserComment() {
        comment = new UserFullRankView(getContext(), isFriend);
        comment.showFullComment();
        addView(comment, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
