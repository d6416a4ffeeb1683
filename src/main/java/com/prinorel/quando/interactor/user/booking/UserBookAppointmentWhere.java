/*
 * Drives the "where" step of booking a regular appointment: it builds the candidate addresses,
 * checks a chosen address against the business's coverage area, and writes the resulting remote
 * cost into the shared base. The address list is built lazily on first request and rebuilt after
 * the home address is saved. If choosing is not allowed, the constructor picks the business
 * address. select is the single place that changes the selection and base.remoteCost, so the two
 * always move together. Saving a home address talks to the server through blocking request calls
 * and then updates the user.
 */
package com.prinorel.quando.interactor.user.booking;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.interactor.AddressGeocoderInteractor;
import com.prinorel.quando.interactor.CoverageAreaInteractor;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.AddressType;
import com.prinorel.quando.model.TypedAddress;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.subservice.SlotService;
import com.prinorel.quando.request.location.CreateAddress;
import com.prinorel.quando.request.location.UpdateAddress;
import com.prinorel.quando.request.user.UpdateUser;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class UserBookAppointmentWhere extends Interactor implements UserBookingWhereInteractorListener {

    /**
     * Built lazily by getAddressList; null until the first call and replaced whenever the home
     * address is saved.
     */
    private List<TypedAddress> addressList;
    private final Business business;
    private TypedAddress selectedAddress;
    private final UserBookAppointmentBase base;

    public UserBookAppointmentWhere(final UserBookAppointmentBase base, final Business business) {
        this.base = base;
        this.business = business;
        // A recurring booking or a business that is not portable gets no choice. Selecting the
        // business address here skips the coverage check and sets remoteCost to 0.
        if (!isSelectable()) {
            select(staticAddress());
        }
    }

    /**
     * Returns null when no interval is chosen. Otherwise it takes the first selected employee that
     * supports recurring for that interval and the first selected subservice, then the first of
     * that employee's services that matches the same test, and returns its recurring address. Only
     * the first selected subservice is considered.
     */
    public Address findRecurringAddress() {
        Address recurringAddress;
        if (base.selectedInterval == null) {
            recurringAddress = null;
        } else {
            BusinessSlot slot = CollectionUtils.find(base.selectedEmployees,
                    object -> object.supportsRecurring(base.selectedInterval, base.selectedSubservices.get(0)));
            SlotService slotService = CollectionUtils.find(slot.getSupportedServices(),
                    object -> object.supportsRecurring(base.selectedInterval, base.selectedSubservices.get(0)));
            recurringAddress = slotService.getRecurringAddress();
        }
        return recurringAddress;
    }

    @Override
    public void geocode(final String address, final MainThreadCallback<Address> callback) {
        new AddressGeocoderInteractor().geocode(address, callback);
    }

    /**
     * Each call after the first returns the same list instance until saveAddressAsMyHome replaces
     * it.
     */
    public List<TypedAddress> getAddressList() {
        if (addressList == null) {
            addressList = createAddressList();
        }
        return addressList;
    }

    public int getExtraCost() {
        return business.getRemoteAppointmentCost();
    }

    public TypedAddress getSelectedAddress() {
        return selectedAddress;
    }

    /**
     * Recurring bookings stay at the business address even for portable businesses.
     */
    public boolean isSelectable() {
        return business.isPortableOrBoth() && !base.isRecurring;
    }

    /**
     * Does nothing when the user is signed out. It copies the current home address id onto the
     * given address, so an id of 0 means no home address is saved yet and a new one is created.
     * Any other id updates the existing one. The address the server returns becomes the user's
     * home, the list is rebuilt so its Home entry matches, and then the user is saved.
     */
    @Override
    public void saveAddressAsMyHome(final Address address) {
        if (config.getUserManager().isSignedIn()) {
            address.setId(config.getUserManager().getUser().getHomeAddress().getId());
            Address newHomeAddress;
            if (address.getId() == 0) {
                // create
                newHomeAddress = request(new CreateAddress(address));
            } else {
                // update
                newHomeAddress = request(new UpdateAddress(address));
            }
            config.getUserManager().getUser().setHomeAddress(newHomeAddress);
            addressList = createAddressList();
            request(new UpdateUser());
        }
    }

    /**
     * Returns false and shows a toast, leaving the old selection and cost unchanged, when a
     * non-business address lies outside the business's covered area. For a business that is not
     * portable, no coverage check is made. Null is accepted: it clears the selection and sets
     * remoteCost to 0.
     */
    @Override
    public boolean select(TypedAddress newAddress) {
        boolean success = false;
        if (newAddress != null && business.isPortableOrBoth() &&
                newAddress.type != AddressType.Business) {
            long areaId = new CoverageAreaInteractor().getArea(newAddress.address.location);
            if (!business.isAreaCovered(areaId)) {
                toastKey("CTOAST_BOOK_AREA_NOT_COVERED");
                return success;
            }
        }
        selectedAddress = newAddress;
        // For example, a portable business with a remote cost of 20 gives remoteCost 20 for a Home
        // address and 0 for its own Business address.
        if (selectedAddress != null && selectedAddress.type != AddressType.Business &&
                business.isPortableOrBoth()) {
            base.remoteCost = business.getRemoteAppointmentCost();
        } else {
            base.remoteCost = 0;
        }
        success = true;
        return success;
    }

    /**
     * Reverse-geocodes the device location and adds it only when the result is not empty, so no
     * Current entry appears without a usable location.
     */
    private void addCurrentAddress(final List<TypedAddress> addresses) {
        if (config.getLocaleManager().hasDeviceLocation()) {
            Address currentAddress = new AddressGeocoderInteractor()
                    .geocodeFirst(config.getLocaleManager().getDeviceLocation());
            if (!currentAddress.isEmpty()) {
                addresses.add(new TypedAddress(AddressType.Current, currentAddress));
            }
        }
    }

    private void addHomeAddress(final List<TypedAddress> addresses) {
        if (config.getUserManager().isSignedIn() &&
                !config.getUserManager().getUser().getHomeAddress().isEmpty()) {
            addresses.add(new TypedAddress(AddressType.Home, config.getUserManager().getUser().getHomeAddress()));
        }
    }

    /**
     * For a StaticLocation business the list holds only the business address. For Both, with the
     * user signed in, a home address saved and a device location available, it is Business, Home,
     * Current and then an empty Other entry for a typed address. A business of any other
     * portability gets the same list without the Business entry.
     */
    private List<TypedAddress> createAddressList() {
        List<TypedAddress> list;
        if (business.getPortability() == Business.BusinessPortability.StaticLocation) {
            list = SafeList.asList(staticAddress());
        } else {
            list = new SafeList<>();
            if (business.getPortability() == Business.BusinessPortability.Both) {
                list.add(staticAddress());
            }
            addHomeAddress(list);
            addCurrentAddress(list);
            list.add(new TypedAddress(AddressType.Other, Address.EMPTY));
        }
        return list;
    }

    private TypedAddress staticAddress() {
        return new TypedAddress(AddressType.Business, business.getAddress());
    }

}
