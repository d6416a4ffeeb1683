/*
 * List card of a business's active promotions, one PromotionItem per promotion. It has a magenta
 * title and no action link, and each item click is passed to the activity.
 */
package com.prinorel.quando.view.cards.business;

import android.view.View;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.view.cards.LinearLayoutCard;

import java.util.Collection;

public class PromotionsCard extends LinearLayoutCard<Promotion> {

    public PromotionsCard(UActivityBusinessProfile activity) {
        super(activity);

        setShowAction(false);
        setTitleColor(AppColors.magenta);
        setTitleTextKey("CBIZPROFILE_ACTIVEPROMOTIONS");

        // Items arrive untyped and are cast back to Promotion.
        setOnClickItem(o->activity.clickPromotion((Promotion) o));
    }

    @Override
    protected boolean isBusinessSide() {
        return false;
    }

    @Override
    public void bind(Collection<Promotion> col) {
        super.bind(col);
        // Unlike the comments card, a non-empty collection forces the card to VISIBLE; an empty
        // one hides it.
        setVisibility(col.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public View getView(Promotion object) {
        PromotionItem view = new PromotionItem(getContext());
        view.bind(object);
        return view;
    }
}
