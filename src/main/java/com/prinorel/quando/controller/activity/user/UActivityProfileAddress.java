/*
 * Edits the user's home address. start passes the caller's interactor to this screen as a
 * DTOManager string, and onCreateValid restores it and binds the current home address into the
 * view. Saving geocodes the typed address. A non-empty geocode result is merged with the floor,
 * entrance, apartment and directions fields from the view and saved through the interactor, after
 * which the screen closes.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.user.UserProfileInteractor;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.client.profile.UActProfileAddressView;

public class UActivityProfileAddress extends UBaseActivityMainMenuActionBar {

    /**
     * The key is prefixed with the class name so it cannot clash with extras used by other
     * activities.
     */
    private static final String EXTRA_INTERACTOR = UActivityProfileAddress.class.getName()+".EXTRA_INTERACTOR";

    private UserProfileInteractor interactor;

    private UActProfileAddressView view;

    // ------------------------------------------------------------------------------------------
    // Public Methods
    // ------------------------------------------------------------------------------------------

    public static void start(SuperActivity act, UserProfileInteractor interactor) {
        Intent i = new Intent(act, UActivityProfileAddress.class);
        // The intent carries the string returned by DTOManager.save rather than the interactor
        // itself; onCreateValid hands that string back to load.
        i.putExtra(EXTRA_INTERACTOR, App.instance.getDtoManager().save(interactor));
        act.startActivity(i);
    }

    public void save() {
        // Nothing is persisted here; saving happens only after geocoding returns a non-empty
        // address.
        geocode();
    }

    // ------------------------------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------------------------------

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        // The cast depends on the extra having been written by start; load may throw DTOException,
        // which onCreateValid declares.
        interactor = (UserProfileInteractor) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_INTERACTOR));

        view = new UActProfileAddressView(this);
        view.bind(interactor.getUser().getHomeAddress());
        setContentView(view);
    }

    @Override
    protected View setupActionBar() {
        CustomActionBar actionBar = new CustomActionBar(this);
        actionBar.setTitleKey("CPROFILE_MYPROFILE");
        return actionBar;
    }

    // ------------------------------------------------------------------------------------------
    // Geocoding
    // ------------------------------------------------------------------------------------------

    private void geocode() {
        App.dispatch(
                () -> {
                    // The result arrives through AndroidMainThreadCallback, so
                    // selectGeocodedAddress runs on the main thread and can read the view's
                    // fields.
                    interactor.geocode(
                            view.getAddress(),
                            new AndroidMainThreadCallback<Address>(
                                    (result) -> {
                                        // On an empty result (none found) nothing is saved and
                                        // the screen stays open.
                                        if (!Address.isEmpty(result)) {
                                            selectGeocodedAddress(result);
                                        }
                                    }
                            )
                    );
                    return true;
                }
        );
    }

    private void selectGeocodedAddress(Address address) {
        // Only location and the street address come from the geocode result; the other four fields
        // keep what the user typed, so geocoding never overwrites them.
        final Address newAddress = new Address(
                address.location,
                address.address,
                view.getFloor(),
                view.getEntrance(),
                view.getApartment(),
                view.getDirections()
        );

        // finish is the result handler, so the screen closes only after saveAddress has returned.
        App.dispatch(
                () -> {
                    interactor.saveAddress(newAddress);
                    return true;
                },
                result -> finish()
        );
    }
}
