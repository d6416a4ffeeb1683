/*
 * Holds the signed-in business's customers, fetched by loadData, and derives filtered views of
 * them through the shared highlighted-users base. fetchedUsers is the master list: setUsers
 * receives either it or a regulars-only subset, and getCurrentCustomers returns what the base
 * class filtered from the latest set. Deleting asks for confirmation, then unlinks the customer on
 * the server, removes it from the master list and refreshes the view. loadData must run first,
 * since the other calls read fetchedUsers.
 */
package com.prinorel.quando.interactor.business.customers;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.controllers.SimpleTwoButtonDelegate;
import com.prinorel.quando.interactor.HighlightedUsersInteractor;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.comparator.NameComparator;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.model.user.HighlightedUser;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.request.business.GetBusinessCustomers;
import com.prinorel.quando.request.business.UnlinkBusinessCustomer;
import com.prinorel.quando.utils.SafeList;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public class CustomersInteractor extends HighlightedUsersInteractor {

    private List<HighlightedUser> fetchedUsers;

    public CustomersInteractor(OnComplete<List<HighlightedUser>> onHighlightChanged) {
        super(onHighlightChanged);
    }

    /**
     * Nothing changes until the positive button is pressed, and only that path calls the callback,
     * with true on the main thread.
     */
    public void clickDeleteCustomer(final User customer, final MainThreadCallback<Boolean> callback) {
        config.getControllers().createTwoButtonDialog(new SimpleTwoButtonDelegate() {
            @Override
            public void onPositive() {
                request(new UnlinkBusinessCustomer(customer.getId()));
                //noinspection unchecked
                CollectionUtils.filterInverse(fetchedUsers, new IdPredicate(customer.getId()));
                // Resets the view to the full list, so a regulars-only selection active before the
                // delete is dropped.
                setUsers(fetchedUsers);
                callback.runOnMain(true);
            }
        }).show(string("BCUSTOMERS_DELETE"), string("GENERAL_CONFIRM"), string("GENERAL_CANCEL"), string("BCUSTOMERS_DELETE_ACTION"));
    }

    public List<HighlightedUser> getAllCustomers() {
        return fetchedUsers;
    }

    public List<HighlightedUser> getCurrentCustomers() {
        return getFilteredUsers();
    }

    public void loadData() {
        List<User> customers = request(new GetBusinessCustomers());
        // Each fetched user is wrapped as a HighlightedUser and the list is sorted by name, so
        // every derived view starts in name order.
        fetchedUsers = new SafeList<>();
        for (User user : customers) {
            fetchedUsers.add(new HighlightedUser(user));
        }
        Collections.sort(fetchedUsers, NameComparator.INSTANCE);
        setUsers(fetchedUsers);
    }

    public void onInputChanged(String filter) {
        // Passes true as the second flag to the shared filter logic, while the create-customer
        // screen passes false.
        super.onInputChanged(filter, true);
    }

    public void setOnlyRegulars(boolean isOnlyRegulars) {
        if (isOnlyRegulars) {
            // select copies the matches into a new SafeList in their existing order, so
            // fetchedUsers stays whole and unchecking can restore it.
            setUsers(CollectionUtils.select(fetchedUsers, new Predicate<HighlightedUser>() {
                @Override
                public boolean evaluate(HighlightedUser object) {
                    // A customer counts as a regular when marked favorite for the current business
                    // id, which is looked up again for each element.
                    return object.isFavorite(getBusiness().getId());
                }
            }, new SafeList<HighlightedUser>()));
        } else {
            setUsers(fetchedUsers);
        }
    }

    private Business getBusiness() {
        return config.getBusinessManager().getBusinessUser().getBusiness();
    }

}
