/*
 * One row in a friend's comment list. The top line holds the business name and the date, the
 * middle line holds the comment with a like or broken-heart icon, and a cyan bottom line can show
 * reply and read-more hints. The constructor builds the views once; `createCenter` adds the three
 * lines in that vertical order. `bind` fills the text, then waits for the first frame, when it can
 * tell whether the comment was cut short, before it sets up the bottom line.
 */
package com.prinorel.quando.view.layout.client.friends;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class FriendCommentItemView extends HorizontalRTLLinearLayout {
    private LinearLayout center;
    private SuperTextView name;
    private SuperTextView comment;
    private SuperTextView date;
    private SuperImageView heart;
    private SuperTextView readMore;

    public FriendCommentItemView(Context context) {
        super(context);
        // Touch feedback is drawn on top of the line background.
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        setMinimumHeight(Density.cdp(56));
        // 12dp horizontal padding and none vertically; the vertical spacing comes from `center`'s
        // padding.
        setPadding(Density.cdp(12), 0, Density.cdp(12), 0);
        setGravity(Gravity.TOP);
        createCenter();
    }

    public void bind(BusinessRank data) {
        // A liked rank shows the magenta heart; anything else shows the broken heart.
        CompatUtils.setBackground(heart, data.isLike() ? R.drawable.ic_magenta_heart : R.drawable.ic_magenta_brokenheart);
        comment.setText(data.getUserComment());
        name.setText(data.getBusiness().getName());
        // The date view sits beside the name view, so its text starts with the " | " separator. It
        // is followed by the comment date's day in words.
        date.setText(App.config.getDataHolder().getStrings().getDirectionMark() + " | " + App.config.getDataHolder().getStrings().getDirectionMark() + new DatePresenter().formatDayInWords(data.getUserCommentDate().toLocalDate()));
        // Whether the text is ellipsized is only known after layout, so this check runs on the
        // first frame.
        UIUtils.runOnFirstFrame(this, () -> {
            // True when the comment did not fit in its three lines.
            boolean openTxtVisibility = UIUtils.isEllipsized(comment);
            StringBuilder openTxt = new StringBuilder();
            // Four cases. Reply and cut short gives "reply | read more". Reply only gives the
            // reply string. Cut short only gives read more. Neither hides the line.
            if (data.hasBusinessReply()) openTxt.append(App.string("CBIZPROFILE_COMMENTS_1COMMENT"));
            if (data.hasBusinessReply() && openTxtVisibility) openTxt.append(" | ");
            if (openTxtVisibility) openTxt.append(App.string("CBIZPROFILE_READMORE"));
            // GONE removes the line's space when there is nothing to show.
            readMore.setVisibility((openTxtVisibility || data.hasBusinessReply()) ? VISIBLE : GONE);
            readMore.setText(openTxt);
        });
    }

    private void createCenter() {
        center = new LinearLayout(getContext());
        center.setOrientation(LinearLayout.VERTICAL);
        center.setPadding(0, Density.cdp(14), 0, Density.cdp(8));
        // Width 0 with weight 1 lets `center` take all the row's width.
        addView(center, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        createNameDate();
        createHeartComment();
        createReadMore();
    }

    private void createHeartComment() {
        LinearLayout heartComment = new HorizontalRTLLinearLayout(getContext());
        heartComment.setGravity(Gravity.TOP);
        center.addView(heartComment, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        comment = new SuperTextView(getContext());
        comment.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey5, R.raw.regular);
        // Three lines is the limit that the first-frame ellipsis check in `bind` relies on.
        comment.setMaxLines(3);
        comment.setGravity(RTLUtils.start());
        comment.setPadding(Density.cdp(6), 0, Density.cdp(6), 0);
        // The comment takes the width left after the 12dp heart.
        heartComment.addView(comment, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        heart = new SuperImageView(getContext());
        LinearLayout.LayoutParams heartParams = new LinearLayout.LayoutParams(Density.cdp(12), Density.cdp(12));
        // 2dp top margin on the 12dp heart icon.
        heartParams.topMargin = Density.cdp(2);
        heartComment.addView(heart, heartParams);
    }

    private void createNameDate() {
        LinearLayout nameDate = new HorizontalRTLLinearLayout(getContext());
        // Both items start at the reading-direction start edge.
        nameDate.setGravity(RTLUtils.start());
        center.addView(nameDate, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        date = new SuperTextView(getContext());
        date.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey1, R.raw.regular);
        nameDate.addView(date, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        name = new SuperTextView(getContext());
        name.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey1, R.raw.bold);
        nameDate.addView(name, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private void createReadMore() {
        readMore = new SuperTextView(getContext());
        readMore.setGravity(RTLUtils.end());
        readMore.setTextSizeColorTypeface(R.dimen.text40, AppColors.cyan, R.raw.regular);
        // Placeholder text; `bind` replaces it.
        readMore.setText(App.string("CBIZPROFILE_READMORE"));
        center.addView(readMore, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

}
