/*
 * Lists the business's customers, with search, a regulars-only switch and a counter in the action
 * bar, and a delete action. It leads on to customer details or to creating a customer.
 * CustomersInteractor holds both the full list and the currently shown list. onResumeValid loads
 * the data, binds the empty state from all customers, and binds the list and count from the
 * current customers. Search text goes to the interactor, which sends results to bindView through
 * the callback given in its constructor. The switch and delete rebind the list and count directly.
 */
package com.prinorel.quando.controller.activity.business.customers;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.ShowcaseInteractor;
import com.prinorel.quando.interactor.business.customers.CustomersInteractor;
import com.prinorel.quando.model.user.HighlightedUser;
import com.prinorel.quando.view.impl.SlidingSwitch;
import com.prinorel.quando.view.impl.showcase.ShowcaseManager;
import com.prinorel.quando.view.impl.showcase.ViewTarget;
import com.prinorel.quando.view.layout.business.customers.BActCustomersView;
import com.prinorel.quando.view.layout.business.customers.CustomerListActionBar;

import java.util.List;

public class BActivityCustomers extends BBaseActivityMainMenuActionBar implements SlidingSwitch.SlidingSwitchListener {

    private BActCustomersView view;
    private CustomersInteractor interactor;
    private CustomerListActionBar bar;

    public void clickAdd() {
        App.analytics(new AnalyticsEvent("BN_Customers_ClickNew"));
        BActivityNewCustomer.start(this, true);
    }

    public void clickCustomer(HighlightedUser item) {
        App.analytics(new AnalyticsEvent("BN_Customers_ClickCustomer").param(AnalyticsEvent.AnalyticsParam.UserID, item.getId()));
        BActivityCustomerDetails.start(this, item.getId());
    }

    /**
     * The result r is not read; once the interactor finishes, the callback rebuilds the list and
     * count from the current customers on the main thread.
     */
    public void deleteCustomer(HighlightedUser customer) {
        interactor.clickDeleteCustomer(customer,
                new AndroidMainThreadCallback<>(r -> {
                    view.bind(interactor.getCurrentCustomers());
                    bar.setCount(interactor.getCurrentCustomers().size());
                }));
    }

    @Override
    public void onCheckChanged(boolean checked) {
        // The filter takes effect at once here, so the list and counter are rebound right away
        // with no reload.
        interactor.setOnlyRegulars(checked);
        view.bind(interactor.getCurrentCustomers());
        bar.setCount(interactor.getCurrentCustomers().size());
    }

    public void onSearchTextChanged(String string) {
        interactor.onInputChanged(string);
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        // Search results arrive through this callback; it rebinds only the list, so the counter
        // keeps its last value.
        interactor = new CustomersInteractor(o -> bindView((List<HighlightedUser>) o));
        view = new BActCustomersView(this);
        setContentView(view);

        App.analytics(new AnalyticsEvent("BN_Customers_Open"));

        // Queues two hints, one on the bar's favourites switch and one on the new-customer view,
        // then shows them.
        new ShowcaseManager(this)
                .setup(ShowcaseInteractor.Showcase.B_CUSTOMERS_FAVS, new ViewTarget(bar.getFavsSwitch(), Density.cdp(4)))
                .setup(ShowcaseInteractor.Showcase.B_CUSTOMERS_NEW, new ViewTarget(view.getNewView()))
                .show();
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();
        App.dispatch(() -> {
            interactor.loadData ();
            return true;
        }, o -> {
            // The empty state is driven by all customers, not the filtered list, so a search or
            // regulars filter that matches nothing does not show it.
            view.bindEmpty(interactor.getAllCustomers().isEmpty());
            view.bind(interactor.getCurrentCustomers());
            bar.setCount(interactor.getCurrentCustomers().size());
        });
    }

    @Override
    protected View setupActionBar() {
        bar = new CustomerListActionBar(this);
        return bar;
    }

    private void bindView(List<HighlightedUser> result) {
        view.bind(result);
    }
}
