/*
 * Home screen card that lists NewsItem entries. getView builds and binds a fresh NewsItemView for
 * each item. Clicks on an item are passed to the home activity's clickNewsItem, and the card shows
 * a localized title with no action button.
 */
package com.prinorel.quando.view.layout.client.home;

import android.view.View;

import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.model.NewsItem;
import com.prinorel.quando.view.cards.LinearLayoutCard;

class NewsItemsCard extends LinearLayoutCard<NewsItem> {
    //==============================================================================================
    // System
    //==============================================================================================
    public NewsItemsCard(final UActivityHome activity) {
        super(activity);

        // On click item
        setOnClickItem(new OnComplete() {
            @Override
            public void completed(Object object) {
                // The cast relies on this card only holding NewsItem objects, as its type
                // parameter declares.
                activity.clickNewsItem((NewsItem)object);
            }
        });
        // Hide action
        setShowAction(false);

        // Set title
        setTitleTextKey("CHOME_CARDS_NEWS_TITLE");
    }

    @Override
    protected boolean isBusinessSide() {
        // False marks this card as belonging to the client side, not the business side.
        return false;
    }

    @Override
    public View getView(NewsItem object) {
        // Each call creates a new row view, and no view is reused.
        NewsItemView view = new NewsItemView(getContext());
        view.bind(object);
        return view;
    }
}
