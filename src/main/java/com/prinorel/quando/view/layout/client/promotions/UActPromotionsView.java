/*
 * Shows the user's promotions as a card list with an empty-state view and passes card taps to the
 * owning activity. The ListWithEmpty base calls the create hooks. createAdapter keeps the
 * PromotionCardAdapter in a field and returns it wrapped in TranslationYAdapterWrapper. bind
 * depends on that hook having run, because adapter is null until then. bind replaces the adapter's
 * data and shows the empty view when the list has no promotions.
 */
package com.prinorel.quando.view.layout.client.promotions;

import android.util.Log;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityPromotions;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.view.anim.TranslationYAdapterWrapper;
import com.prinorel.quando.view.base.EmptyView;
import com.prinorel.quando.view.base.ListWithEmpty;
import com.prinorel.quando.view.impl.CardListView;

import java.util.List;

public class UActPromotionsView extends ListWithEmpty implements PromotionCardAdapter.PromotionCardsListener {

    private final UActivityPromotions activity;
    private PromotionCardAdapter adapter;

    public UActPromotionsView(UActivityPromotions activity) {
        super(activity);
        this.activity = activity;
    }

    public void bind(List<Promotion> promotions) {
        // promotions must not be null. An empty list shows the EmptyView in place of the cards.
        adapter.setData(promotions);
        setEmpty(promotions.isEmpty());
    }

    //----------------------------------------
    // CARD LISTENERS
    //----------------------------------------

    @Override
    public void clickPromotion(Promotion promotion) {
        activity.clickPromotion(promotion);
    }

    @Override
    public void clickSharePromotion(Promotion promotion) {
        activity.clickSharePromotion(promotion);
    }

    //----------------------------------------
    // EMPTY OVERRIDES
    //----------------------------------------

    @Override
    protected ListAdapter createAdapter() {
        // The unwrapped adapter is kept so bind can hand it data directly, while the list only
        // ever sees the wrapper.
        adapter = new PromotionCardAdapter(getContext(), this);
        Log.d("QUANDO", "Listview = " + getListView());
        Log.d("QUANDO", "Adapter = " + adapter);
        return new TranslationYAdapterWrapper(adapter, getListView());
    }

    @Override
    protected EmptyView createEmpty() {
        // The empty state uses two string keys for its header and subtitle, plus an image sized
        // 160 by 194 density-scaled units.
        return new EmptyView(getContext(), App.string("CPROMO_NO_HEADER"), App.string("CPROMO_NO_SUB"), R.drawable.img_no_proms, Density.cdp(160), Density.cdp(194));
    }

    @Override
    protected ListView createList() {
        return new CardListView(getContext());
    }
}
