/*
 * Turns a list of Promotion items into PromotionCard views. inflate builds each card with its
 * action and title hidden. populate binds the item at that position and sends taps on the card's
 * inner area to the listener's clickPromotion. The same listener also receives the card's own
 * PromotionCardListener callbacks.
 */
package com.prinorel.quando.view.layout.client.promotions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.view.cards.PromotionCard;
import com.prinorel.quando.view.cards.PromotionCardListener;

public class PromotionCardAdapter extends SuperArrayAdapter<Promotion>{

    private final PromotionCardsListener listener;

    public PromotionCardAdapter(Context context, PromotionCardsListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false tells the list that items may differ in whether they are enabled, so it
        // asks isEnabled per position.
        return false;
    }

    @Override
    protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
        PromotionCard item = new PromotionCard(context, listener);
        item.setShowAction(false);
        item.setShowTitle(false);
        return item;
    }

    @Override
    protected void populate(final int pos, View view) {
        ((PromotionCard)view).bind(getItem(pos));
        ((PromotionCard)view).setInnerAction(v -> {
            listener.clickPromotion(getItem(pos));
        });
    }

    public interface PromotionCardsListener extends PromotionCardListener {
        void clickPromotion(Promotion promotion);
    }
}
