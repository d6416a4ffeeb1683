/*
 * UI tests for the promotions and favourites screens, opened from the client drawer through the
 * AccountHost helpers drawer, root, all, items, shows and await. Each list test waits until the
 * list's adapter has the expected count, builds cards with getView and checks their texts. It then
 * clicks a card and reads the business id from the intent the screen started. The empty-view tests
 * first empty the data, either the promotions rows or the user's favourites, so the EmptyView
 * becomes visible.
 */
package com.prinorel.quando.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.prinorel.quando.controller.activity.base.ClientDrawerItem;
import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.controller.activity.user.UActivityFavorites;
import com.prinorel.quando.controller.activity.user.UActivityPromotions;
import com.prinorel.quando.view.cards.components.CardImageView;
import com.prinorel.quando.view.base.EmptyView;
import com.prinorel.stubserver.StubServer;

import org.junit.Test;

/** Promotions and my favourites: lists from the drawer, each card opening its business. */
public class AccountBrowseTest extends AccountHost {

    @Test
    public void guestBrowsesPromotionsAndOpensTheBusiness() {
        UActivityPromotions promotions = drawer(guestHome(), ClientDrawerItem.Promotions);
        ListView list = all(root(promotions), ListView.class).get(0);
        // The list fills after the screen opens, so cards are built only once the adapter holds
        // the one seed promotion.
        await(() -> items(list).getCount() == 1);
        // getView with a null convertView builds a fresh card outside the list, which is enough to
        // read its texts.
        View card = items(list).getView(0, null, list);
        assertTrue(shows(card, "Dani Barber"));
        assertTrue(shows(card, "20%"));

        // Clicking the card's image opens the promotion's business, 77.
        all(card, CardImageView.class).get(0).performClick();
        assertEquals(77, opened(promotions));
    }

    @Test
    public void noActivePromotionShowsTheEmptyView() {
        // With no promotions the EmptyView becomes visible and the list is GONE.
        StubServer.rows("BusinessPromotions").clear();
        UActivityPromotions promotions = drawer(guestHome(), ClientDrawerItem.Promotions);
        EmptyView empty = all(root(promotions), EmptyView.class).get(0);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, all(root(promotions), ListView.class).get(0).getVisibility());
    }

    @Test
    public void userSeesFavouritesLatestFirstWithTheirDiscount() {
        UActivityFavorites favorites = drawer(signedInHome(), ClientDrawerItem.MyFavorites);
        ListView list = all(root(favorites), ListView.class).get(0);
        // Favourites come latest first: Nail Studio (78) is at index 0 and Dani Barber (77) at
        // index 1.
        await(() -> items(list).getCount() == 2);
        View nails = items(list).getView(0, null, list);
        View barber = items(list).getView(1, null, list);
        assertTrue(shows(nails, "Nail Studio"));
        assertTrue(shows(barber, "Dani Barber"));
        // The check accepts any visible TextView containing 20, so it finds the discount wherever
        // the card shows it.
        assertTrue("the barber's 20% promotion is shown", all(barber, android.widget.TextView.class).stream()
                .anyMatch(t -> t.getVisibility() == View.VISIBLE && t.getText().toString().contains("20")));

        // A click on the whole favourites card opens its business.
        nails.performClick();
        assertEquals(78, opened(favorites));
    }

    @Test
    public void userWithoutFavouritesSeesTheEmptyView() {
        // Sets the user's stored favourites to a JSON string that holds an empty array, so the
        // screen loads none.
        user(USER).add("UserFavoritesSerialized", JsonParser.parseString("\"[]\""));
        UActivityFavorites favorites = drawer(signedInHome(), ClientDrawerItem.MyFavorites);
        EmptyView empty = all(root(favorites), EmptyView.class).get(0);
        await(() -> empty.getVisibility() == View.VISIBLE);
    }

    /** The business whose profile the screen opened. */
    private static long opened(android.app.Activity from) {
        // Takes the next started intent, checks that it targets UActivityBusinessProfile, and
        // returns its business-id extra, or 0 if the extra is missing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(UActivityBusinessProfile.class.getName(), intent.getComponent().getClassName());
        return intent.getLongExtra(UActivityBusinessProfile.class.getName() + ".EXTRA_BUSINESS_ID", 0);
    }
}
