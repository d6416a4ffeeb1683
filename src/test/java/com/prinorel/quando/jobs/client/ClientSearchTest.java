/*
 * Covers the search screen: suggestions while typing, recent searches, rejected or empty terms,
 * and browsing from the home's category card. openSearch() reaches it from the guest home, and the
 * static helpers bar(), rows(), names() and results() are also used by ClientResultsTest. Results
 * are reached in two steps, a transition screen and then the business list, and results() checks
 * both classes.
 */
package com.prinorel.quando.jobs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.user.UActivityBusinessList;
import com.prinorel.quando.controller.activity.user.UActivityBusinessListTransition;
import com.prinorel.quando.controller.activity.user.UActivitySearch;
import com.prinorel.quando.model.business.Business;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Search by text with suggestions and recent searches, and browse categories and types. */
public class ClientSearchTest extends ClientHost {

    /** The home screen's search box, as a guest who has seen the tutorial. */
    static Activity openSearch() {
        // With the tutorial marked as seen, the launch stays on the home so its search box can be
        // tapped.
        tutorialSeen();
        Activity home = launch();
        ((View) field(field(field(home, "view"), "topGuestView"), "search")).performClick();
        return next(home);
    }

    static EditText bar(Activity a) {
        // The search field sits inside the activity's bar object, not inside its view.
        return field(field(a, "bar"), "searchEdt");
    }

    /** The rows the search screen lists: recent searches or suggestions. */
    static ListAdapter rows(Activity search) {
        // The same adapter shows recent searches or suggestions, depending on the bar's text.
        return field(field(field(search, "view"), "searchView"), "adapter");
    }

    static List<String> names(Activity list) {
        ListAdapter adapter = field(field(list, "view"), "adapter");
        List<String> names = new ArrayList<>();
        // Each item is cast to Business, so a row of any other kind would throw.
        for (int i = 0; i < adapter.getCount(); i++) names.add(((Business) adapter.getItem(i)).getName());
        return names;
    }

    /** The results of a search screen's text, through the transition screen. */
    static Activity results(Activity transition) {
        assertTrue(transition instanceof UActivityBusinessListTransition);
        Activity list = next(transition);
        assertTrue(list instanceof UActivityBusinessList);
        return list;
    }

    @Test
    public void suggestionLeadsToResultsAndIsKeptAsRecentSearch() {
        Activity search = openSearch();
        assertTrue(search instanceof UActivitySearch);
        bar(search).setText("bar");
        // Suggestions are polled for, since they are expected to appear only after the text is
        // typed.
        await(() -> rows(search).getCount() > 0);
        assertEquals("Barber", rows(search).getItem(0));

        rows(search).getView(0, null, null).performClick();
        Activity list = results(next(search));
        assertEquals(java.util.Collections.singletonList("Dani Barber"), names(list));

        // Clearing the bar lists recent searches, and the suggestion just used must be the only
        // one.
        bar(search).setText("");
        assertEquals(1, rows(search).getCount());
        assertEquals("Barber", rows(search).getItem(0));
    }

    @Test
    public void shortOrUnknownTermsFindNothing() {
        Activity search = openSearch();
        bar(search).setText("b");
        bar(search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A one-letter term is refused with a toast, and no transition screen is started.
        assertEquals(App.string("CTOAST_2CHARS_MIN"), ShadowToast.getTextOfLatestToast());
        assertFalse(started(search, UActivityBusinessListTransition.class));

        bar(search).setText("zzzz");
        bar(search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Activity transition = next(search);
        // The transition screen sets isEmpty once nothing has matched; the cast unboxes, so a null
        // field would throw here.
        await(() -> (Boolean) field(transition, "isEmpty"));
        assertFalse(started(transition, UActivityBusinessList.class));
        // an empty result is not kept as a recent search; a tap on the bar goes back to search
        ((UActivityBusinessListTransition) transition).onClickSearchBar();
        Activity back = next(transition);
        assertTrue(back instanceof UActivitySearch);
        // The term comes back into the new search screen's bar.
        assertEquals("zzzz", bar(back).getText().toString());
        bar(back).setText("");
        // No recent rows are left, because the empty search was not kept.
        assertEquals(0, rows(back).getCount());
    }

    @Test
    public void categoryCardOpensItsTypesAndATypeListsItsBusinesses() {
        tutorialSeen();
        Activity home = launch();
        // The home's current category is polled for, since it is not set at launch.
        await(() -> field(home, "currentCategory") != null);
        Object card = field(field(home, "view"), "categoryCard");
        String category = ((com.prinorel.quando.model.business.BusinessCategory) field(home, "currentCategory")).getName();
        ((View) field(card, "image")).performClick();
        Activity search = next(home);
        assertTrue(search instanceof UActivitySearch);

        // the category's card is open, its types listed with their business counts
        String type = "Beauty".equals(category) ? "Barber" : "Plumber";
        // A type row's text starts with the type name and " | ", followed by its business count.
        View row = text(search, type + " | ");
        assertNotNull(row);
        clickUp(row);
        Activity list = results(next(search));
        // Each type must list exactly one business: the barber for Barber, the plumber otherwise.
        assertEquals(java.util.Collections.singletonList("Beauty".equals(category) ? "Dani Barber" : "Fix Plumbing"), names(list));
    }
}
