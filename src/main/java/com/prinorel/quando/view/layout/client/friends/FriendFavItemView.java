/*
 * Builds one row of a friend's favorite businesses: the business logo, then the name above a line
 * of like, favorite and comment counters, then a trailing arrow, all on a touch-feedback line
 * background. The constructor builds every child view once, and bind fills them from a Business,
 * so a row can be rebound to another business. bind also compares the business id with the current
 * user's favorite ids, so the favorite counter's color and icon depend on who is signed in.
 */
package com.prinorel.quando.view.layout.client.friends;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.ArrowVDrawable;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.impl.BadgedImage;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.prinorel.quando.config.Density.cdp;

class FriendFavItemView extends HorizontalRTLLinearLayout {

    private LinearLayout inner;
    private BadgedImage image;
    private SuperTextView nameTV, favTV, likesTV, revTV;

    public FriendFavItemView(Context context) {
        super(context);
        // The arrow goes in through addViewToEnd before the other children, while inner and the
        // image use plain addView, so the arrow's place does not depend on the later calls.
        createArrow();
        createInner();
        createUserImage();
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        setPadding(cdp(12), 0, cdp(12), 0);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void bind(Business business) {
        nameTV.setText(business.getName());
        image.setMainImageUrl(business.getLogoUrlOrDefault());
        // Appending an empty string turns the numeric total into text, so setText gets a string
        // rather than an int.
        favTV.setText(business.getTotalFavorites() + "");
        // A favorite counts as shared only when the signed-in user's favorite-business collection
        // holds this business id; for example, if that collection holds this id, the counter turns
        // cyan and gets the common-favorite icon, otherwise it stays grey3 with the regulars icon.
        boolean isFav = App.config.getUserManager().getUser().getFavoriteBusinesses().contains(business.getId());
        favTV.setTextColor(isFav ? AppColors.cyan : AppColors.grey3);
        // The favorite icon is chosen here rather than in createInfoLine because it changes with
        // each bind; every call replaces the previous drawable.
        Drawable d = CompatUtils.getDrawable(isFav ? R.drawable.ic_friend_common_fav : R.drawable.ic_friend_regulars);
        // Bounds are set explicitly to 8 by 8 cdp so the icon has a fixed size next to the text.
        d.setBounds(0, 0, cdp(8), cdp(8));
        RTLUtils.setCompoundDrawables(favTV, d, null, null, null);
        likesTV.setText(business.getTotalLikes() + "");
        revTV.setText(business.getTotalComments() + "");
    }

    private void createArrow() {
        FrameLayout container = new FrameLayout(getContext());
        // The container fills the row height, so the arrow view's 18 cdp top and bottom margins
        // center it vertically.
        addViewToEnd(container, new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT));
        // The arrow drawable receives the current layout direction when it is created.
        ArrowVDrawable arrauDrawable = new ArrowVDrawable(RTLUtils.isRTL());
        arrauDrawable.setColor(AppColors.grey6);
        View view = new View(getContext());
        CompatUtils.setBackground(view, arrauDrawable);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cdp(10), MATCH_PARENT);
        RTLUtils.startMargin(layoutParams, 0);
        RTLUtils.endMargin(layoutParams, cdp(12));
        layoutParams.topMargin = layoutParams.bottomMargin = cdp(18);
        container.addView(view, layoutParams);
    }

    private void createInfoLine() {
        LinearLayout infoLine = new HorizontalRTLLinearLayout(getContext());
        inner.addView(infoLine, MATCH_PARENT, WRAP_CONTENT);
        // Counters line up from the start side, so in right-to-left layouts they begin at the
        // right.
        infoLine.setGravity(RTLUtils.start());
        infoLine.setBaselineAligned(true);

        likesTV = new SuperTextView(getContext());
        likesTV.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey3, R.raw.regular);
        likesTV.setCompoundDrawablePadding(cdp(2));
        likesTV.setGravity(RTLUtils.start());

        Drawable d1 = CompatUtils.getDrawable(R.drawable.ic_friend_fav_likes);
        d1.setBounds(0, 0, cdp(8), cdp(8));
        RTLUtils.setCompoundDrawables(likesTV, d1, null, null, null);

        // Each of the three counters gets a fixed 36 cdp width, so the columns line up across rows
        // whatever the number lengths.
        infoLine.addView(likesTV, cdp(36), WRAP_CONTENT);

        favTV = new SuperTextView(getContext());
        favTV.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey3, R.raw.regular);
        favTV.setCompoundDrawablePadding(cdp(2));
        favTV.setGravity(RTLUtils.start());


        infoLine.addView(favTV, cdp(36), WRAP_CONTENT);

        revTV = new SuperTextView(getContext());
        revTV.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey3, R.raw.regular);
        revTV.setCompoundDrawablePadding(cdp(2));
        revTV.setGravity(RTLUtils.start());

        Drawable d2 = CompatUtils.getDrawable(R.drawable.ic_friend_comments);
        d2.setBounds(0, 0, cdp(8), cdp(8));
        RTLUtils.setCompoundDrawables(revTV, d2, null, null, null);

        infoLine.addView(revTV, cdp(36), WRAP_CONTENT);
    }

    private void createInner() {
        inner = new LinearLayout(getContext());
        inner.setOrientation(LinearLayout.VERTICAL);
        inner.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
        inner.setPadding(cdp(12), 0, cdp(12), 0);
        // Width 0 with weight 1 lets the text block take whatever width the image and arrow leave,
        // at a fixed 56 cdp height.
        addView(inner, new LinearLayout.LayoutParams(0, cdp(56), 1));

        // The name is added before the info line, so it sits above the counters in this vertical
        // layout.
        createName();
        createInfoLine();
    }

    private void createName() {
        nameTV = new SuperTextView(getContext());
        // One line keeps long business names from changing the row height.
        nameTV.setLines(1);
        nameTV.setTextSizeColorTypeface(R.dimen.text60, Color.BLACK, R.raw.regular);
        nameTV.setGravity(RTLUtils.start());
        inner.addView(nameTV, MATCH_PARENT, WRAP_CONTENT);
    }

    private void createUserImage() {
        image = new BadgedImage(getContext(), R.drawable.ic_friend_biz);
        image.showBadge(true);
        RTLUtils.setPadding(image, 0, 0, cdp(12), 0);
        addView(image, WRAP_CONTENT, MATCH_PARENT);
    }
}
