/*
 * Sends the device's current location to the server for each signed-in account: the user, the
 * business slot, and for a portable business its address too. Does nothing when the device has no
 * location.
 */
package com.prinorel.quando.interactor.infra;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.request.business.UpdateBusiness;
import com.prinorel.quando.request.businessslot.UpdateBusinessSlot;
import com.prinorel.quando.request.user.UpdateUser;

class LocationUpdateInteractor extends Interactor {

    public void update() {
        if(config.getLocaleManager().hasDeviceLocation()) {
            if(config.getUserManager().isSignedIn()) request(new UpdateUser());

            if(config.getBusinessManager().isSignedIn()) {
                // The cached business user gets the location first, so the UpdateBusinessSlot
                // request built from it carries the new position.
                config.getBusinessManager().getBusinessUser().setLocation(config.getLocaleManager().getDeviceLocation());
                request(new UpdateBusinessSlot(config.getBusinessManager().getBusinessUser()));

                if(config.getBusinessManager().getBusinessUser().getBusiness().isPortable()) {
                    // The cached business's address is replaced with the device location and an
                    // empty second argument before UpdateBusiness is sent.
                    config.getBusinessManager().getBusinessUser().getBusiness().setAddress(new Address(config.getLocaleManager().getDeviceLocation(), ""));
                    request(new UpdateBusiness());
                }
            }
        }
    }

}
