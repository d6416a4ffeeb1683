/*
 * Runs the results screen for the term "classic", which the stub server answers with two
 * businesses, and exercises filters, sorting, the address results are measured from, and the map
 * view. classicResults() gets there by typing in the search bar and pressing Enter, then checks
 * the first order. Filter controls are reached by field name; choose() opens a control's dialog,
 * taps an item by label and resets the dialog records, so the next wait on the latest dialog
 * cannot match the old one. backTo() makes the pause and resume calls a list gets when the screen
 * over it closes.
 */
package com.prinorel.quando.jobs.client;

import static com.prinorel.quando.jobs.client.ClientSearchTest.bar;
import static com.prinorel.quando.jobs.client.ClientSearchTest.names;
import static com.prinorel.quando.jobs.client.ClientSearchTest.openSearch;
import static com.prinorel.quando.jobs.client.ClientSearchTest.results;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.user.UActivityBusinessListAddress;
import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.controller.activity.user.UActivityMapBusinessList;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.view.base.InputLine;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Filter and sort results, choose the address results are measured from, and results on a map. */
public class ClientResultsTest extends ClientHost {

    /** Results for "classic": the nail studio (Jerusalem) and the barber (Tel Aviv), both at a fixed address. */
    private static Activity classicResults() {
        Activity search = openSearch();
        bar(search).setText("classic");
        // Only a key-down Enter is sent, and it must submit the search.
        bar(search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Results are reached through the transition screen, and results() checks both classes.
        Activity list = results(next(search));
        // by relevancy: the server's search position
        assertEquals(Arrays.asList("Nail Studio", "Dani Barber"), names(list));
        return list;
    }

    private static View filterBar(Activity list, String name) {
        // The control is found by name inside the filter bar inside the list's view.
        return field(field(field(list, "view"), "filterBar"), name);
    }

    /** Opens a choice dialog from the filter bar and taps the item with that label. */
    private static void choose(Activity list, String control, String label) {
        filterBar(list, control).performClick();
        // The dialog is polled for until it shows, since the click may show it later.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        int index = Arrays.asList(items).indexOf(label);
        // A label missing from the dialog fails with the list of items it did offer.
        assertTrue(label + " in " + Arrays.toString(items), index >= 0);
        shadowOf(dialog).clickOnItem(index);
        dialog.dismiss();
        // The dialog is closed and the shadow's records cleared, or the next wait on the latest
        // dialog would match this old one at once.
        ShadowAlertDialog.reset();
    }

    @Test
    public void typesAndServicesNarrowTheListAndPriceSortComesWithAService() {
        Activity list = classicResults();
        // each card tells the business's next free time in the coming week (the barber works five days a week)
        ListAdapter adapter = field(field(list, "view"), "adapter");
        // The card is built straight from the adapter at the barber's position, not taken from the
        // screen.
        View card = adapter.getView(names(list).indexOf("Dani Barber"), null, null);
        Object nextFree = field(card, "nextFreeTxts");
        // The next free time must read as two digits, a colon and two digits, for example "09:30".
        assertTrue(((TextView) field(nextFree, "rightTxt")).getText().toString().matches("\\d\\d:\\d\\d"));

        // the filter drawer's types: a type ticked, then unticked
        Map<BusinessType, View> typeViews = field(field(field(list, "leftDrawer"), "types"), "typeViews");
        // barber stays null if no type is named "Barber", and the click below then throws.
        View barber = null;
        for (Map.Entry<BusinessType, View> e : typeViews.entrySet()) {
            if (e.getKey().getName().equals("Barber")) barber = e.getValue();
        }
        barber.performClick();
        // Ticking Barber narrows the list to the barber; unticking it must bring both back.
        await(() -> names(list).equals(Collections.singletonList("Dani Barber")));
        barber.performClick();
        await(() -> names(list).size() == 2);

        // services: a sort by price is offered only while one is chosen
        assertFalse(sortItems(list).contains(App.string("CSEARCHRESULTS_FILTER_SORT_PRICE")));
        // Choosing a service narrows the list to the business that offers it, here the nail
        // studio.
        choose(list, "serviceLayout", "Gel manicure");
        await(() -> names(list).equals(Collections.singletonList("Nail Studio")));
        assertTrue(sortItems(list).contains(App.string("CSEARCHRESULTS_FILTER_SORT_PRICE")));
    }

    private static List<CharSequence> sortItems(Activity list) {
        // sortItems opens the sort dialog only to read its items and closes and resets it before
        // returning, so no dialog is left open for the next choose().
        filterBar(list, "sortLayout").performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.dismiss();
        ShadowAlertDialog.reset();
        return Arrays.asList(shadowOf(dialog).getItems());
    }

    /** Android's return to a screen: the one on top finished, the one under it paused and resumed. */
    private static void backTo(Activity under) {
        // Pause then resume, in this order, lets the list run whatever it does on resume, as when
        // the address screen closes over it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(under);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(under);
    }

    @Test
    public void distanceSortNeedsAnAddressAndFollowsTheChosenOne() {
        Activity list = classicResults();
        choose(list, "sortLayout", App.string("CSEARCHRESULTS_FILTER_SORT_DISTANCE"));
        // With no address chosen, the distance sort only shows a toast asking for one.
        await(() -> App.string("CTOAST_NEED_LOC_FOR_SORT_DISTANCE").equals(ShadowToast.getTextOfLatestToast()));

        // An address nobody knows, then one in Tel Aviv
        clickUp(field(field(field(list, "view"), "filterBar"), "addressTV"));
        Activity address = next(list);
        assertTrue(address instanceof UActivityBusinessListAddress);
        // The text goes into the search line's inner EditText.
        EditText line = ((InputLine) field(field(address, "view"), "searchLine")).getEditText();
        line.setText("Nowhere 99");
        text(address, App.string("GENERAL_CONFIRM")).performClick();
        await(() -> App.string("CTOAST_NO_ADDRESS_FOUND").equals(ShadowToast.getTextOfLatestToast()));
        // An unknown address gives a toast and the screen stays open.
        assertFalse(address.isFinishing());

        line.setText("Dizengoff 50");
        text(address, App.string("GENERAL_CONFIRM")).performClick();
        await(address::isFinishing);
        backTo(list);
        // The list must show the geocoded form of the chosen address.
        assertTrue(text(list, "Dizengoff 50, Tel Aviv") != null);
        choose(list, "sortLayout", App.string("CSEARCHRESULTS_FILTER_SORT_DISTANCE"));
        // Measured from Tel Aviv the barber comes first, reversing the relevancy order.
        await(() -> names(list).equals(Arrays.asList("Dani Barber", "Nail Studio")));

        // the address is kept among the recent ones offered next time
        clickUp(field(field(field(list, "view"), "filterBar"), "addressTV"));
        Activity again = next(list);
        ListAdapter addresses = field(field(again, "view"), "adapter");
        // Only one recent address is offered: the one that was found, not "Nowhere 99".
        assertEquals(1, addresses.getCount());
        // Tapping the recent row chooses it and closes the screen.
        addresses.getView(0, null, null).performClick();
        await(again::isFinishing);
    }

    @Test
    public void mapViewPinsTheBusinessesAndOpensOne() {
        Activity list = classicResults();
        choose(list, "sortLayout", App.string("CSEARCHRESULTS_FILTER_SORT_MAPVIEW"));
        Activity map = next(list);
        assertTrue(map instanceof UActivityMapBusinessList);
        // The map is set later, so the field is polled until it is not null.
        await(() -> field(map, "map") != null);
        GoogleMap google = field(map, "map");
        // The GoogleMap object keeps its added markers in a markers field, read here to count the
        // pins.
        List<Marker> pins = field(google, "markers");
        assertEquals(2, pins.size());

        GoogleMap.InfoWindowAdapter windows = field(google, "infoWindowAdapter");
        // The first pin is the nail studio, the first result in the list.
        Marker studio = pins.get(0);
        assertTrue(texts(windows.getInfoContents(studio), "Nail Studio").size() > 0);
        ((GoogleMap.OnInfoWindowClickListener) field(google, "onInfoWindowClickListener")).onInfoWindowClick(studio);
        assertTrue(started(map, UActivityBusinessProfile.class));
        // The profile opens with business id 78, the nail studio, under an extra named after the
        // profile activity class.
        assertEquals(78L, shadowOf(map).peekNextStartedActivity().getLongExtra(UActivityBusinessProfile.class.getName() + ".EXTRA_BUSINESS_ID", 0));
    }
}
