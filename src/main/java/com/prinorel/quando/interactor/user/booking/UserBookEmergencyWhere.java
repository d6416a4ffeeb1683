/*
 * Supplies the address choices for an emergency booking and records the one picked. The list is
 * built lazily in a fixed order: home if signed in and set, then the geocoded device location if
 * one exists and resolves, then an empty Other entry that is always last. saveAddressAsMyHome
 * creates or updates the home address on the server, stores it on the user, pushes the user
 * update, and rebuilds the list so the home entry reflects the change.
 */
package com.prinorel.quando.interactor.user.booking;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.interactor.AddressGeocoderInteractor;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.AddressType;
import com.prinorel.quando.model.TypedAddress;
import com.prinorel.quando.request.location.CreateAddress;
import com.prinorel.quando.request.location.UpdateAddress;
import com.prinorel.quando.request.user.UpdateUser;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

public class UserBookEmergencyWhere extends Interactor implements UserBookingWhereInteractorListener {

    private List<TypedAddress> addressList;
    private TypedAddress selectedAddress;

    @Override
    public void geocode(String addressString, MainThreadCallback<Address> onResult) {
        new AddressGeocoderInteractor().geocode(addressString, onResult);
    }

    public List<TypedAddress> getAddressList() {
        // Built once and cached. Only saveAddressAsMyHome rebuilds it, so later location changes
        // do not show until then.
        if (addressList == null)
            addressList = createAddressList();

        return addressList;
    }

    public TypedAddress getSelectedAddress() {
        return selectedAddress;
    }

    @Override
    public void saveAddressAsMyHome(Address addr) {
        // Guests have no user record to hold a home address, so this does nothing.
        if (!config.getUserManager().isSignedIn())
            return;

        // Reuses the id of the stored home address. An id of 0 means none is stored yet, so a new
        // one is created, otherwise the existing one is updated.
        addr.setId(config.getUserManager().getUser().getHomeAddress().getId());
        if (addr.getId() == 0)
            addr = request(new CreateAddress(addr));

        else
            addr = request(new UpdateAddress(addr));

        // Stores the address the request returned, not the one passed in.
        config.getUserManager().getUser().setHomeAddress(addr);
        request(new UpdateUser());

        addressList = createAddressList();
    }

    @Override
    public boolean select(TypedAddress typedAddress) {
        selectedAddress = typedAddress;
        // Any entry is accepted, including the empty Other placeholder.
        return true;
    }

    private void addCurrentAddress(List<TypedAddress> addressList) {
        if (!config.getLocaleManager().hasDeviceLocation())
            return;

        // Geocodes the device location synchronously and adds it only when the result is not
        // empty.
        Address currentAddress = new AddressGeocoderInteractor().geocodeFirst(config.getLocaleManager().getDeviceLocation());
        if (!currentAddress.isEmpty())
            addressList.add(new TypedAddress(AddressType.Current, currentAddress));
    }

    private void addHomeAddress(List<TypedAddress> addressList) {
        if (!config.getUserManager().isSignedIn() || config.getUserManager().getUser().getHomeAddress().isEmpty())
            return;

        addressList.add(new TypedAddress(AddressType.Home, config.getUserManager().getUser().getHomeAddress()));
    }

    private List<TypedAddress> createAddressList() {
        List<TypedAddress> result = new SafeList<>();

        addHomeAddress(result);
        addCurrentAddress(result);
        // Placeholder for a typed-in address. A guest with no device location sees only this
        // entry.
        result.add(new TypedAddress(AddressType.Other, Address.EMPTY));

        return result;
    }
}
