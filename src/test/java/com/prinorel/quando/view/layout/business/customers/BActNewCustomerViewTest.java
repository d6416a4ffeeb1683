/*
 * Builds the new-customer activity and a fresh BActNewCustomerView, wires a
 * CreateCustomerInteractor to the view's bindOptions the way the activity does, types "dan", and
 * checks that the name field's adapter holds the two matching contacts. It then runs the adapter's
 * own filter on the same text, waits for the result to be published on the main looper, and checks
 * that the count and the first row are still what the interactor chose. findAutoComplete finds the
 * field by walking the view tree.
 */
package com.prinorel.quando.view.layout.business.customers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;

import com.prinorel.quando.controller.activity.business.customers.BActivityNewCustomer;
import com.prinorel.quando.interactor.business.customers.CreateCustomerInteractor;
import com.prinorel.quando.model.user.HighlightedUser;
import com.prinorel.quando.utils.SafeList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The new-customer form suggests the contacts that match what is typed. */
@RunWith(RobolectricTestRunner.class)
public class BActNewCustomerViewTest {

    @Test
    public void suggestionsAreTheInteractorsMatchesUnchangedByTheFieldsFilter() throws InterruptedException {
        // Only create() runs; the activity is never started or shown, and the test builds its own
        // view rather than using the activity's.
        BActivityNewCustomer activity = Robolectric.buildActivity(BActivityNewCustomer.class).create().get();
        BActNewCustomerView view = new BActNewCustomerView(activity);
        // Wired as the activity wires it once contacts have loaded.
        CreateCustomerInteractor interactor = new CreateCustomerInteractor(
                SafeList.asList(user("Ron Dan", "0500000000"), user("Adam Cohen", "0541111111"), user("Dana Levi", "0521234567")),
                view::bindOptions);
        // "dan" must match "Ron Dan" and "Dana Levi", both with a capital D, so the count of 2
        // below holds only if matching ignores case; "Adam Cohen" contains no "dan".
        interactor.onInputChanged("dan");

        AutoCompleteTextView name = findAutoComplete(view);
        ListAdapter adapter = name.getAdapter();
        assertEquals(2, adapter.getCount());

        // A one-element array lets the lambda write the count; -1 means not yet published, since a
        // real count is never negative.
        int[] published = {-1};
        ((Filterable) adapter).getFilter().filter("dan", count -> published[0] = count);
        // The filter works on its own thread and publishes on the main one.
        for (int i = 0; i < 200 && published[0] == -1; i++) {
            // At most 200 rounds of 10 ms, about two seconds, before the asserts below fail on -1.
            Thread.sleep(10);
            // Runs the publish that the filter thread posted to the paused main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, published[0]);
        assertEquals(2, adapter.getCount());
        // The earlier match comes first: "Dana Levi" before "Ron Dan".
        NewCustomerItemView row = (NewCustomerItemView) adapter.getView(0, null, (ViewGroup) name.getParent());
        assertEquals("Dana Levi", row.getUser().getFullName());
    }

    private static HighlightedUser user(String fullName, String phone) {
        HighlightedUser user = new HighlightedUser();
        user.setFullName(fullName);
        user.setPhoneNumber(phone);
        return user;
    }

    /**
     * Depth-first in child order; returns the first field found, or null if there is none, which
     * would make the getAdapter call above throw.
     */
    private static AutoCompleteTextView findAutoComplete(View view) {
        if (view instanceof AutoCompleteTextView) return (AutoCompleteTextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AutoCompleteTextView found = findAutoComplete(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
