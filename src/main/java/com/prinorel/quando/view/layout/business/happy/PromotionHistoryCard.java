/*
 * Card listing a business's past promotions: each promotion gets a newly built and bound
 * PromotionHistoryItemView, a tap on an item is passed to the activity's clickPromotion, and bind
 * titles the card with the history label and the count, e.g. '... | 3' for three promotions.
 */
package com.prinorel.quando.view.layout.business.happy;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.business.happy.BActivityHappyHours;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.view.cards.LinearLayoutCard;

import java.util.Collection;

class PromotionHistoryCard extends LinearLayoutCard<Promotion> {

    public PromotionHistoryCard(BActivityHappyHours activity) {
        super(activity);

        setShowAction(false);
        setOnClickItem(item -> activity.clickPromotion(item));
    }

    @Override
    public View getView(Promotion object) {
        PromotionHistoryItemView v = new PromotionHistoryItemView(getContext());
        v.bind(object);
        return v;
    }

    @Override
    protected boolean isBusinessSide() {
        return true;
    }

    @Override
    public void bind(Collection<Promotion> objects) {
        super.bind(objects);

        setTitleText(App.string("BHAPPY_HISTORY") + " | " + objects.size());

        // Hidden when empty. Otherwise it is shown.
        setVisibility(objects.isEmpty() ? GONE : VISIBLE);
    }
}
