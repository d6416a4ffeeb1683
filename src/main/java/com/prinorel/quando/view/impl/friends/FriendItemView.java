/*
 * Builds one friend-list row: a badged user image, a vertical column holding the name and an info
 * line, and a chevron arrow, all created once in the constructor and then filled per friend by
 * bind. The constructor must build the column before bind runs, because the name, count and
 * common-favorites text views are created inside it. bind only sets text, image URL and
 * visibility, so the same row can be rebound to different friends.
 */
package com.prinorel.quando.view.impl.friends;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.FacebookFriend;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.ArrowVDrawable;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.impl.BadgedImage;

public class FriendItemView extends HorizontalRTLLinearLayout {
    private BadgedImage image;
    private SuperTextView nameTV;
    private SuperTextView favTV;
    private SuperTextView revTV;
    private SuperTextView commonTV;
    private LinearLayout inner;

    public FriendItemView(Context context) {
        super(context);
        createArrow();
        createInner();
        createUserImage();
        // The touch-feedback drawable wraps the line background, so the row shows press feedback
        // on top of its separator line.
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        setPadding(Density.cdp(12), 0, Density.cdp(12), 0);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Fills every per-friend view; visibility of the common-favorites label is recomputed each
     * time, so a reused row never keeps a previous friend's state.
     */
    public void bind(FacebookFriend friend) {
        image.setMainImageUrl(friend.getImageUrlOrDefault());
        SpannableString span = new SpannableString(friend.getFullName());
        // The highlight pair is [index, length], so the span runs from index to index + length,
        // exclusive; e.g. [2, 3] colors characters 2 to 4 cyan. The range must lie within the full
        // name or setSpan throws.
        span.setSpan(new ForegroundColorSpan(AppColors.cyan), friend.getNameHighlightIndexAndLength()[0],
                friend.getNameHighlightIndexAndLength()[0] + friend.getNameHighlightIndexAndLength()[1],
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameTV.setText(span);
        // Appending "" turns the int into a String; passing a bare int to setText would be read as
        // a string resource id.
        favTV.setText(friend.getFavoritesCount() + "");
        revTV.setText(friend.getRanksCount() + "");
        // Hidden for zero or negative counts, but the text below is still set so the label is
        // ready if the row is rebound to a friend with common favorites.
        commonTV.setVisibility(friend.getFavoritesInCommon() <= 0 ? GONE : VISIBLE);
        // The label reads "| <count> <localized phrase>", e.g. "| 3 " followed by the translated
        // text.
        commonTV.setText("| " + friend.getFavoritesInCommon() + " " + App.string("CFRIENDS_COMMON_FRIENDS"));
    }

    private void createArrow() {
        FrameLayout frame = new FrameLayout(getContext());
        addViewToEnd(frame, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        View arrow = new View(getContext());

        // The arrow drawable takes the layout direction, so the chevron mirrors in right-to-left
        // locales.
        ArrowVDrawable arrowBackground = new ArrowVDrawable(RTLUtils.isRTL());
        arrowBackground.setColor(AppColors.grey6);
        CompatUtils.setBackground(arrow, arrowBackground);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Density.cdp(10), LayoutParams.MATCH_PARENT);
        RTLUtils.startMargin(params, 0);
        RTLUtils.endMargin(params, Density.cdp(12));
        // Equal top and bottom margins of 18dp shrink the full-height arrow view and keep it
        // vertically centred in the frame.
        params.topMargin = params.bottomMargin = Density.cdp(18);
        frame.addView(arrow, params);
    }

    private void createInfoLine() {
        LinearLayout infoLine = new HorizontalRTLLinearLayout(getContext());
        inner.addView(infoLine, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoLine.setGravity(RTLUtils.start());
        // Baseline alignment keeps the common-favorites text and both counts on one text baseline
        // despite their leading icons.
        infoLine.setBaselineAligned(true);

        commonTV = new SuperTextView(getContext());
        commonTV.setTextSizeColorTypeface(R.dimen.text40, AppColors.cyan, R.raw.regular);
        commonTV.setGravity(RTLUtils.start());
        infoLine.addView(commonTV, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        favTV = new SuperTextView(getContext());
        favTV.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey3, R.raw.regular);
        favTV.setCompoundDrawablePadding(Density.cdp(2));
        favTV.setGravity(RTLUtils.start());
        Drawable favIcon = CompatUtils.getDrawable(R.drawable.ic_friend_regulars);
        // The icon gets explicit 8dp bounds so it has a size when it is attached as a compound
        // drawable.
        favIcon.setBounds(0, 0, Density.cdp(8), Density.cdp(8));
        RTLUtils.setCompoundDrawables(favTV, favIcon, null, null, null);
        // A fixed 26dp width keeps the counts lined up from row to row, whatever the number of
        // digits.
        infoLine.addView(favTV, Density.cdp(26), ViewGroup.LayoutParams.WRAP_CONTENT);

        revTV = new SuperTextView(getContext());
        revTV.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey3, R.raw.regular);
        revTV.setCompoundDrawablePadding(Density.cdp(2));
        revTV.setGravity(RTLUtils.start());
        Drawable revIcon = CompatUtils.getDrawable(R.drawable.ic_friend_comments);
        revIcon.setBounds(0, 0, Density.cdp(8), Density.cdp(8));
        RTLUtils.setCompoundDrawables(revTV, revIcon, null, null, null);
        infoLine.addView(revTV, Density.cdp(26), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void createInner() {
        inner = new LinearLayout(getContext());
        inner.setOrientation(LinearLayout.VERTICAL);
        inner.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
        inner.setPadding(Density.cdp(12), 0, Density.cdp(12), 0);
        // Zero width with weight 1 lets the column take all width left over by the image and
        // arrow; the height is fixed at 56dp.
        addView(inner, new LinearLayout.LayoutParams(0, Density.cdp(56), 1));

        // The name is added before the info line, so it sits above it in the vertical column.
        createName();
        createInfoLine();
    }

    private void createName() {
        nameTV = new SuperTextView(getContext());
        // One line only, so a long name cannot make the row taller than the fixed 56dp column.
        nameTV.setLines(1);
        nameTV.setTextSizeColorTypeface(R.dimen.text60, Color.BLACK, R.raw.regular);
        nameTV.setGravity(RTLUtils.start());
        inner.addView(nameTV, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void createUserImage() {
        image = new BadgedImage(getContext());
        image.showBadge(true);
        RTLUtils.setPadding(image, 0, 0, Density.cdp(12), 0);
        addView(image, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
