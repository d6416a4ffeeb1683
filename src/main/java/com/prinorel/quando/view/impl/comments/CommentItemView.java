/*
 * Builds one row of a comments list: a hidden plus/check frame, a stretching centre column (name,
 * date, comment with a like or broken-heart icon, and a "read more" line), the user's badged
 * image, and a narrow coloured side strip. Subclasses fill a row through bind, which can hand the
 * BusinessRank to bindRank. bindRank fills the text at once, then waits for the first laid-out
 * frame to learn whether the comment was cut off. The flags set by setShowReadMore and
 * showFullComment are read at that point, so they must be set before that frame.
 */
package com.prinorel.quando.view.impl.comments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.BadgedImage;

import org.apache.commons.lang3.StringUtils;

public abstract class CommentItemView extends HorizontalRTLLinearLayout {

    protected BadgedImage image;
    protected SuperImageView heart;
    protected SuperTextView comment;
    protected SuperTextView date;
    protected SuperTextView name;
    protected SuperTextView readMore;
    protected View readIndicator;
    private LinearLayout center;
    private FrameLayout plusFrame;
    protected SuperImageView plusV;
    /**
     * Shown next to the read-more text when a review has a photo; sized once in the constructor
     * and reused on every bind.
     */
    private final Drawable cameraIcon;
    /**
     * Read inside the first-frame callback, not at bind time, so the value at layout time decides
     * whether readMore can appear.
     */
    private boolean showReadMore = true;
    /**
     * Once true it stays true for this view; bindRank then skips the ellipsis check, so readMore
     * stays hidden on later binds.
     */
    private boolean fullComment;

    public CommentItemView(Context context) {
        super(context);
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        setMinimumHeight(Density.cdp(56));
        setGravity(Gravity.TOP);
        // Children are added to the row in this order (plus frame, centre, image, side strip), and
        // the add order sets their order in the row.
        createPlusV();
        createCenter();
        createImage();
        createReadIndicator();
        cameraIcon = CompatUtils.getDrawable(R.drawable.ic_small_blue_camera);
        // The drawable's bounds are fixed at a 10dp square here, before any bind uses it.
        cameraIcon.setBounds(0, 0, Density.cdp(10), Density.cdp(10));
    }

    public void createReadIndicator() {
        readIndicator = new View(getContext());
        readIndicator.setBackgroundColor(AppColors.cyan);
        // INVISIBLE rather than GONE keeps the strip's 8dp width, so toggling it in
        // showSideIndicator never shifts the rest of the row.
        readIndicator.setVisibility(INVISIBLE);
        addView(readIndicator, Density.cdp(8), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setShowReadMore(boolean showReadMore) {
        this.showReadMore = showReadMore;
    }

    public void showFullComment() {
        fullComment = true;
        // Lifting the 3-line limit and hiding readMore here also stops any later bindRank from
        // showing readMore again.
        comment.setMaxLines(Integer.MAX_VALUE);
        readMore.setVisibility(GONE);
    }

    public void showPlusV(boolean showV) {
        // Nothing in this class hides the frame again after this call.
        plusFrame.setVisibility(VISIBLE);
        CompatUtils.setBackground(plusV, showV ? R.drawable.ic_grey_v : R.drawable.ic_blue_plus);
    }

    protected void bindRank(BusinessRank rank) {
        image.setMainImageUrl(rank.getUser().getImageUrlOrDefault());
        CompatUtils.setBackground(heart, rank.isLike() ? R.drawable.ic_magenta_heart : R.drawable.ic_magenta_brokenheart);
        comment.setText(rank.getUserComment());
        name.setText(rank.getUser().getFullName());
        date.setText(new DatePresenter().formatDayInWords(rank.getAppointmentDate().toLocalDate()));
        // A blank or null review image URL counts as no image.
        final boolean hasImage = !StringUtils.isBlank(rank.getReviewImageUrl());
        RTLUtils.setCompoundDrawables(readMore, null, null, hasImage ? cameraIcon : null, null);
        if (!fullComment) {
            // Ellipsizing is only known once the comment has been laid out
            UIUtils.runOnFirstFrame(this, () -> {
                // True only when the 3-line limit with END ellipsize actually cut the text.
                boolean showOpen = UIUtils.isEllipsized(comment);
                // Joins the reply label and the read-more label with " | ". For example, a reply,
                // an ellipsized comment and an image give "reply | read more | " followed by the
                // camera icon. A reply alone gives just the reply label.
                StringBuilder openTxt = new StringBuilder();
                if (rank.hasBusinessReply()) {
                    openTxt.append(App.string("CBIZPROFILE_COMMENTS_1COMMENT"));
                }
                if (rank.hasBusinessReply() && showOpen) {
                    openTxt.append(" | ");
                }
                if (showOpen) {
                    openTxt.append(App.string("CBIZPROFILE_READMORE"));
                }
                // The trailing separator goes between the text and the camera icon, so it is added
                // only when some text precedes it.
                if (hasImage && (showOpen || rank.hasBusinessReply())) {
                    openTxt.append(" | ");
                }
                // With only an image, readMore shows with empty text, so only the camera icon
                // appears. With no image, no reply and no ellipsis it is GONE.
                readMore.setVisibility(showReadMore && (hasImage || showOpen || rank.hasBusinessReply()) ? VISIBLE : GONE);
                readMore.setText(openTxt);
                readMore.invalidate();
            });
        }
    }

    protected void showBold(boolean bold) {
        // Bold steps each view up one weight and sets all three colours to grey1. Otherwise
        // comment, date and name get grey4, grey3 and grey2.
        comment.setTypeface(SystemUtils.getTypfaceFromRes(bold ? R.raw.bold : R.raw.regular));
        name.setTypeface(SystemUtils.getTypfaceFromRes(bold ? R.raw.black : R.raw.bold));
        date.setTypeface(SystemUtils.getTypfaceFromRes(bold ? R.raw.bold : R.raw.regular));
        comment.setTextColor(bold ? AppColors.grey1 : AppColors.grey4);
        date.setTextColor(bold ? AppColors.grey1 : AppColors.grey3);
        name.setTextColor(bold ? AppColors.grey1 : AppColors.grey2);
    }

    protected void showSideIndicator(boolean show) {
        readIndicator.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    private void createCenter() {
        center = new LinearLayout(getContext());
        center.setOrientation(LinearLayout.VERTICAL);
        center.setPadding(Density.cdp(8), Density.cdp(8), Density.cdp(8), Density.cdp(8));
        // Zero width with weight 1 lets the column take whatever width the fixed-size plus frame,
        // image and strip leave over.
        addView(center, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        createNameDate();
        createHeartComment();
        createReadMore();
    }


    private void createHeartComment() {
        LinearLayout heartComment = new HorizontalRTLLinearLayout(getContext());
        heartComment.setGravity(Gravity.TOP);
        center.addView(heartComment, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        comment = new SuperTextView(getContext());
        comment.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey5, R.raw.regular);
        // isEllipsized in bindRank depends on this 3-line limit and END truncation.
        comment.setMaxLines(3);
        comment.setEllipsize(TextUtils.TruncateAt.END);
        comment.setGravity(RTLUtils.start());
        comment.setPadding(Density.cdp(6), 0, Density.cdp(6), 0);
        heartComment.addView(comment, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        heart = new SuperImageView(getContext());
        LayoutParams heartParams = new LayoutParams(Density.cdp(12), Density.cdp(12));
        // The 2dp top margin lines the 12dp heart up with the comment's first line, since the row
        // uses TOP gravity.
        heartParams.topMargin = Density.cdp(2);
        heartComment.addView(heart, heartParams);
    }

    private void createImage() {
        image = new BadgedImage(getContext());
        image.showBadge(false);
        LayoutParams params = new LayoutParams(Density.cdp(58), Density.cdp(58));
        addView(image, params);
    }

    private void createNameDate() {
        // date is created first but added after name, so the column reads name, then date.
        date = new SuperTextView(getContext());
        date.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey1, R.raw.regular);
        date.setLines(1);
        date.setGravity(RTLUtils.start());

        name = new SuperTextView(getContext());
        name.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey1, R.raw.bold);
        name.setMaxLines(2);
        name.setGravity(RTLUtils.start());
        center.addView(name, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        center.addView(date, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void createPlusV() {
        plusFrame = new FrameLayout(getContext());
        // The frame is 56dp wide and stays GONE, taking no space, until showPlusV is called.
        addView(plusFrame, Density.cdp(56), ViewGroup.LayoutParams.MATCH_PARENT);
        plusV = new SuperImageView(getContext());
        plusFrame.addView(plusV, new FrameLayout.LayoutParams(Density.cdp(14), Density.cdp(14), Gravity.CENTER));
        plusFrame.setVisibility(GONE);
    }

    public abstract void bind(BusinessRank rank);

    private void createReadMore() {
        readMore = new SuperTextView(getContext());
        readMore.setGravity(RTLUtils.end());
        readMore.setTextSizeColorTypeface(R.dimen.text40, AppColors.cyan, R.raw.regular);
        center.addView(readMore, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
