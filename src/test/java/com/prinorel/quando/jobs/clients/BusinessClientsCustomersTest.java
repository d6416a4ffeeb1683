/*
 * Tests the business side's customer screens against the stub server. Each test signs in as
 * business 77 through businessHome and opens the Customers drawer item. rows unwraps the list's
 * header adapter, names reads full names from the HighlightedUser items, and linked lists the user
 * ids that Q_UsersRegisteredBusiness ties to provider 77. Tests compare these lists before and
 * after each action. The nested Contacts provider is registered under the contacts authority, so
 * the new-customer form gets one address-book entry when it has permission.
 */
package com.prinorel.quando.jobs.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.base.BusinessDrawerItem;
import com.prinorel.quando.controller.activity.business.comments.BActivityCommentReply;
import com.prinorel.quando.controller.activity.business.customers.BActivityCustomerDetails;
import com.prinorel.quando.controller.activity.business.customers.BActivityCustomers;
import com.prinorel.quando.controller.activity.business.customers.BActivityNewCustomer;
import com.prinorel.quando.model.user.HighlightedUser;
import com.prinorel.quando.view.impl.SlidingSwitch;
import com.prinorel.quando.view.layout.business.customers.BActCustomersView;
import com.prinorel.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Customers: the list, adding a customer, and a customer's details. */
public class BusinessClientsCustomersTest extends BusinessClientsHost {

    /** The phone's address book: one contact. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true reports that the provider loaded, so queries are then served.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, the selection and the sort, and builds the cursor on the caller's
         * projection. That projection must name exactly two columns, name then number, because
         * MatrixCursor.addRow throws when the row length differs from the column count.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Avi Ben", "054-7777777"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The list has header views, so its adapter is a HeaderViewListAdapter. Unwrapping it makes
     * position 0 the first customer rather than a header. The first ListView in the window is
     * taken.
     */
    private static ListAdapter rows(Activity screen) {
        return ((HeaderViewListAdapter) first(screen.getWindow().getDecorView(), ListView.class).getAdapter()).getWrappedAdapter();
    }

    /**
     * rows is read again for each position, so the names follow whatever the search or the switch
     * currently shows. Every item is cast to HighlightedUser.
     */
    private static List<String> names(Activity screen) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(screen).getCount(); i++) {
            names.add(((HighlightedUser) rows(screen).getItem(i)).getFullName());
        }
        return names;
    }

    /**
     * The result follows the stub server's row order and keeps any duplicate links.
     */
    private static List<Long> linked() {
        return StubServer.rows("Q_UsersRegisteredBusiness").stream().filter(r -> r.get("ServiceProviderID").getAsLong() == 77)
                .map(r -> r.get("UserID").getAsLong()).collect(Collectors.toList());
    }

    private static BActivityCustomers customers() {
        BActivityCustomers screen = drawer(businessHome(), BusinessDrawerItem.Customers);
        // The list loads asynchronously, so this waits for at least one row before any caller
        // reads the names.
        await(() -> rows(screen).getCount() > 0);
        return screen;
    }

    private static BActivityNewCustomer newCustomer(BActivityCustomers customers) {
        // The new-customer button comes from the first BActCustomersView, and next returns the
        // form that the click opened.
        first(customers.getWindow().getDecorView(), BActCustomersView.class).getNewView().performClick();
        return (BActivityNewCustomer) next(customers);
    }

    @Test
    public void customersListSearchRegularsAndRemove() {
        // Dana (12) is linked but not a regular; Noa (14) has nothing to do with the business.
        StubServer.rows("Q_UsersRegisteredBusiness").add(JsonParser.parseString("{\"ID\": 20, \"ServiceProviderID\": 77, \"UserID\": 12}").getAsJsonObject());
        // The extra link row has to exist before the screen loads, so user 12 is in the list it
        // fetches.
        BActivityCustomers screen = customers();
        List<String> all = names(screen);
        // The indexOf check at 0 or more proves user 12 is listed, and comparing the two indexes
        // checks that user 12 comes before the other customer.
        assertTrue(all.indexOf("Dana Levi") >= 0 && all.indexOf("Dana Levi") < all.indexOf("Yossi Cohen"));
        assertFalse(all.contains("Noa Mizrahi"));

        // The search box is the first EditText on the screen. Filtering follows the text change
        // with no wait.
        EditText search = first(screen.getWindow().getDecorView(), EditText.class);
        search.setText("coh");
        assertEquals("Yossi Cohen", names(screen).get(0));
        assertFalse(names(screen).contains("Dana Levi"));
        // Clearing the search has to give back the same names in the same order.
        search.setText("");
        assertEquals(all, names(screen));

        // Only regulars: those who marked this business a favourite.
        SlidingSwitch regulars = first(screen.getWindow().getDecorView(), SlidingSwitch.class);
        // The first click turns on regulars only; the second turns it off again and must restore
        // the full list.
        regulars.performClick();
        assertTrue(names(screen).contains("Yossi Cohen"));
        assertFalse(names(screen).contains("Dana Levi"));
        regulars.performClick();
        assertEquals(all, names(screen));

        // Remove Dana: confirmed in a dialog, unlinked on the server.
        View row = rows(screen).getView(all.indexOf("Dana Levi"), null, null);
        all(row, FrameLayout.class).get(0).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal waits on the server, so the test waits until the name is gone.
        await(() -> !names(screen).contains("Dana Levi"));
        // Exactly one row went away, and the server's link for user 12 is gone too.
        assertEquals(all.size() - 1, names(screen).size());
        assertFalse(linked().contains(12L));
    }

    @Test
    public void newCustomerPickedFromContactsIsCreatedLinkedAndShown() {
        // The permission is granted and the provider registered before the form opens, so the form
        // can read contacts as soon as it starts.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        BActivityNewCustomer form = newCustomer(customers());
        AutoCompleteTextView name = all(form.getWindow().getDecorView(), AutoCompleteTextView.class).get(0);
        AutoCompleteTextView phone = all(form.getWindow().getDecorView(), AutoCompleteTextView.class).get(1);
        // Typing filters the contacts once they have loaded; picking one fills both fields.
        await(() -> {
            name.setText("avi");
            return name.getAdapter().getCount() == 1;
        });
        // Calls the item-click listener directly with the suggestion's view at position 0, as a
        // tap on the dropdown would. The listener fills both fields.
        name.getOnItemClickListener().onItemClick(null, name.getAdapter().getView(0, null, (ViewGroup) name.getParent()), 0, 0);
        assertEquals("Avi Ben", name.getText().toString());
        assertEquals("054-7777777", phone.getText().toString());

        text(form.getWindow().getDecorView(), App.string("GENERAL_SAVE")).performClick();
        BActivityCustomerDetails details = (BActivityCustomerDetails) next(form);
        JsonObject created = StubServer.rows("Users").get(StubServer.rows("Users").size() - 1);
        // Only the first word of the picked name is stored as Name, and the phone is stored in its
        // normalized form.
        assertEquals("Avi", created.get("Name").getAsString());
        assertEquals("+972547777777", created.get("PhoneNumber").getAsString());
        assertTrue(linked().contains(created.get("UserID").getAsLong()));
        await(() -> shows(details, "Avi Ben"));
    }

    @Test
    public void newCustomerWithoutContactsNeedsANameAndAPhoneAndReusesAKnownPhone() {
        BActivityNewCustomer form = newCustomer(customers());
        // The contacts prompt is refused: the customer is typed in.
        ShadowActivity.PermissionsRequest prompt = shadowOf(form).getLastRequestedPermission();
        // The denial is delivered by calling the result callback with the code and permissions of
        // the last request the form made.
        form.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AutoCompleteTextView name = all(form.getWindow().getDecorView(), AutoCompleteTextView.class).get(0);
        AutoCompleteTextView phone = all(form.getWindow().getDecorView(), AutoCompleteTextView.class).get(1);
        // Any fixture link for user 14 is removed first, so the final check can only pass if this
        // save links that user.
        StubServer.rows("Q_UsersRegisteredBusiness").removeIf(r -> r.get("UserID").getAsLong() == 14);
        // The user count is recorded to prove later that the known phone creates no new user.
        int users = StubServer.rows("Users").size();

        // A name of one letter.
        name.setText("D");
        phone.setText("052-3333333");
        View save = text(form.getWindow().getDecorView(), App.string("GENERAL_SAVE"));
        save.performClick();
        await(() -> App.string("BTOAST_CUSTOMERS_INVALID_NAME").equals(ShadowToast.getTextOfLatestToast()));
        name.setText("Dina Levin");
        phone.setText("12");
        save.performClick();
        await(() -> App.string("BTOAST_REGISTRATION_INVALID_PHONE").equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused save linked user 14.
        assertFalse(linked().contains(14L));

        // Noa's phone: she is linked as she is, not created again under the typed name.
        phone.setText("052-3333333");
        save.performClick();
        // A successful save finishes the form.
        await(form::isFinishing);
        assertTrue(linked().contains(14L));
        // The count is unchanged and row 2 keeps its stored name rather than the typed first name.
        assertEquals(users, StubServer.rows("Users").size());
        assertEquals("Noa", StubServer.rows("Users").get(2).get("Name").getAsString());
    }

    @Test
    public void newCustomerIsSavedWhileTheContactsPromptIsStillOpen() {
        BActivityNewCustomer form = newCustomer(customers());
        // The contacts prompt is left unanswered, so the suggestions never load.
        all(form.getWindow().getDecorView(), AutoCompleteTextView.class).get(0).setText("Dina Levin");
        all(form.getWindow().getDecorView(), AutoCompleteTextView.class).get(1).setText("052-4444444");

        text(form.getWindow().getDecorView(), App.string("GENERAL_SAVE")).performClick();
        await(form::isFinishing);
        JsonObject created = StubServer.rows("Users").get(StubServer.rows("Users").size() - 1);
        // As in the other new-customer paths, Name holds the first word and the phone is
        // normalized.
        assertEquals("Dina", created.get("Name").getAsString());
        assertEquals("+972524444444", created.get("PhoneNumber").getAsString());
        assertTrue(linked().contains(created.get("UserID").getAsLong()));
    }

    @Test
    public void customerDetailsShowTheirStatsAndOpenTheirReview() {
        // Yossi's birthday and wedding day fall this week.
        JsonObject yossi = StubServer.rows("Users").stream().filter(u -> u.get("UserID").getAsLong() == 13).findFirst().get();
        // Subtracting whole years keeps today's day and month, which puts both dates in the
        // current week.
        yossi.addProperty("DateOfBirth", java.time.LocalDate.now().minusYears(30).toString());
        yossi.addProperty("DateOfMarriage", java.time.LocalDate.now().minusYears(5).toString());
        BActivityCustomers customers = customers();
        // Builds the row for that customer with getView and clicks the row itself.
        rows(customers).getView(names(customers).indexOf("Yossi Cohen"), null, null).performClick();
        BActivityCustomerDetails details = (BActivityCustomerDetails) next(customers);
        // The review text comes in asynchronously; once it shows, the customer's name is checked.
        await(() -> shows(details, "Great haircut"));
        assertTrue(shows(details, "Yossi Cohen"));

        // Each greeting opens with its card, already addressed to Yossi.
        int sentBefore = StubServer.rows("MarketingMessages").size();
        for (String card : new String[]{"BCUSTOMERS_BIRTHDAY", "BCUSTOMERS_ANNIVERSARY"}) {
            tap(details, App.string(card));
            Activity inner = next(details);
            // Among the visible EditTexts, the text goes into the second one.
            all(inner.getWindow().getDecorView(), EditText.class).stream().filter(View::isShown).skip(1).findFirst().get().setText("Mazal tov");
            text(inner.getWindow().getDecorView(), App.string("GENERAL_SEND")).performClick();
            await(inner::isFinishing);
        }
        // Each card adds one message, in tap order.
        assertEquals(sentBefore + 2, StubServer.rows("MarketingMessages").size());
        for (int i = 0; i < 2; i++) {
            JsonObject sent = StubServer.rows("MarketingMessages").get(sentBefore + i);
            assertEquals(13, sent.get("UserID").getAsLong());
            // Card ids 3 and 4 follow the order birthday, anniversary. Both messages carry the
            // same CustomTitle.
            assertEquals(3 + i, sent.get("MarketingCardID").getAsLong());
            assertEquals("Personal greeting", sent.get("CustomTitle").getAsString());
        }

        // tap climbs from the review text to the nearest parent that handles clicks.
        tap(details, "Great haircut");
        BActivityCommentReply reply = (BActivityCommentReply) next(details);
        assertTrue(shows(reply, "Great haircut"));
    }
}
