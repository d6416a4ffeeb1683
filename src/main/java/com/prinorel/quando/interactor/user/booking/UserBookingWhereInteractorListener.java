/*
 * Calls a where-step screen makes on its interactor: geocoding typed text with a main-thread
 * callback, saving an address as home, and selecting an entry.
 */
package com.prinorel.quando.interactor.user.booking;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.TypedAddress;

public interface UserBookingWhereInteractorListener {

    void geocode(String addressString, MainThreadCallback<Address> onResult);
    void saveAddressAsMyHome(Address addr);
    boolean select(TypedAddress typedAddress);
}
