/*
 * Collects a phone number with its country, a user name and a business name, and sends them
 * through the interactor. onCreateValid builds the view, fills in the phone only for a signed-in
 * user and binds the interactor's current country. The flag dialog changes that country and
 * rebinds it. save sends the fields on App.dispatch and shows a NewBusinessSplash only when the
 * result is true.
 */
package com.prinorel.quando.controller.activity.user;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.controller.activity.base.UBaseActivity;
import com.prinorel.quando.interactor.business.BusinessRecommendSelfInteractor;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.view.impl.registration.FlagPhoneView;
import com.prinorel.quando.view.layout.client.NewBusinessSplash;
import com.prinorel.quando.view.layout.client.UActNewBusinessView;
import com.prinorel.quando.view.layout.client.login.CountriesDialog;

public class UActivityNewBusiness extends UBaseActivity implements FlagPhoneView.FlagPhoneListener {

    private UActNewBusinessView view;
    private BusinessRecommendSelfInteractor interactor;

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        view = new UActNewBusinessView(this);
        setContentView(view);

        // The top image is a random home image URL, so it can differ each time the screen is
        // created.
        view.setTopImage(App.config.getDataHolder().getRandomHomeImageURL());

        interactor = new BusinessRecommendSelfInteractor();

        if (App.config.getUserManager().isSignedIn()) {
            view.setPhone(App.config.getUserManager().getUser().getPhoneNumber());
        }

        // The country comes from the interactor, not the view, so the interactor stays the source
        // of the country that gets sent.
        view.bind(interactor.getCountry());
    }

    public void clickClose() {
        finish();
    }

    @Override
    public void onClickFlag() {
        CountriesDialog dlg = new CountriesDialog(this, interactor.getAvailableCountries(), (r)-> {
            // The dialog result is cast to Country. Rebinding the view afterwards shows the new
            // choice.
            interactor.setCountry((Country) r);
            view.bind(interactor.getCountry());
        });

        dlg.show();
    }

    @Override
    public void onEditPhone(String newPhone) {
        // Editing the phone only lets the view decide whether to show the save control. Nothing is
        // sent at this point.
        view.showSaveIfNeeded();
    }

    public void save() {
        // The view fields are read when the dispatched task runs, not at the moment save is
        // called.
        App.dispatch(() -> interactor.send(view.getPhone(), view.getUserName(), view.getBusinessName()), (r) -> {
            // A false result shows nothing, so the user stays on this screen with the fields
            // unchanged.
            if (r) {
                showDialog(new NewBusinessSplash(this));
            }
        });
    }

}
