/*
 * Adds a magenta discount tag to the business card used on the favorites screen. The constructor
 * builds the tag once. Each `bind` then fills in the base card and asks the activity whether the
 * business has a discount, showing or hiding the tag to match. The tag is built after the
 * superclass constructor returns, because its layout rule refers to the base card's `panel`.
 */
package com.prinorel.quando.view.layout.client.favorites;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.style.AbsoluteSizeSpan;
import android.widget.RelativeLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityFavorites;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.business.BusinessCard;

class FavBusinessCard extends BusinessCard {
    /**
     * Supplies the discount lookups used in `bind`; the same object is passed as both constructor
     * arguments to the base card.
     */
    private final UActivityFavorites activity;
    private SuperTextView discountTag;

    public FavBusinessCard(UActivityFavorites activity) {
        super(activity, activity);
        this.activity = activity;
        // Must run after `super(...)`: the tag is placed relative to `panel.getId()`.
        createDiscountTag();
    }

    @Override
    public void bind(Business business) {
        super.bind(business);
        // INVISIBLE rather than GONE keeps the tag's layout space, so cards with and without a
        // discount are laid out the same.
        discountTag.setVisibility(activity.hasDiscountForBusiness(business) ? VISIBLE : INVISIBLE);
        if (activity.hasDiscountForBusiness(business)) {
            discountTag.setText(activity.getDiscountStringForBusiness(business));
            // Enlarges only the discount number inside the discount string. For example, with
            // discount 20 the substring "20" is drawn at text75 and the rest at text40.
            UIUtils.setSpanAroundSubstring(discountTag, "" + activity.getDiscountForBusiness(business), new AbsoluteSizeSpan((int) getContext().getResources().getDimension(R.dimen.text75)));
        }
    }

    private void createDiscountTag() {
        discountTag = new SuperTextView(getContext());
        discountTag.setTextSizeColorTypeface(R.dimen.text40, Color.WHITE, R.raw.regular);
        discountTag.setPadding(Density.cdp(4), Density.cdp(2), Density.cdp(4), Density.cdp(2));
        discountTag.setCompoundDrawablePadding(Density.cdp(4));
        discountTag.setBackgroundColor(AppColors.magenta);
        Drawable drawable = CompatUtils.getDrawable(R.drawable.ic_biz_card_happy);
        // `setCompoundDrawables` uses the drawable's own bounds, so a 12dp square is set here
        // first.
        drawable.setBounds(0, 0, Density.cdp(12), Density.cdp(12));
        discountTag.setCompoundDrawables(null, null, drawable, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Bottom-aligns the tag with the base card's panel at the card's right edge.
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, panel.getId());
        addInnerView(discountTag, layoutParams);
    }
}
