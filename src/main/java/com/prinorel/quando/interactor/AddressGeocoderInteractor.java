/*
 * Turns a coordinate or free text into Address results through a GoogleAddressGeocode request in
 * the chosen language. Invalid entries are dropped and, when a non-zero reference location is set,
 * the rest are sorted by distance from it. The geocode methods report through the callback: no
 * results give Address.EMPTY, one result is passed on directly, and several open a single-choice
 * dialog whose picked index maps back into the same sorted list. geocodeFirst returns the first
 * processed result directly instead.
 */
package com.prinorel.quando.interactor;

import com.prinorel.quando.Config;
import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.config.Language;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.comparator.AddressByDistanceComparator;
import com.prinorel.quando.request.location.GoogleAddressGeocode;
import com.prinorel.quando.utils.SafeList;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class AddressGeocoderInteractor extends Interactor {

    private final Language language;
    private final Location sortByNearestTo;

    /**
     * Language and device location are read from Config once, when the object is built, not on
     * each request.
     */
    public AddressGeocoderInteractor() {
        this(Config.get().getDataHolder().getStrings().getLanguage(),
                Config.get().getLocaleManager().getDeviceLocation());
    }

    public AddressGeocoderInteractor(Language language, Location sortByNearestTo) {
        this.language = language;
        this.sortByNearestTo = sortByNearestTo;
    }

    public void geocode(final Location latlng, MainThreadCallback<Address> callback) {
        List<Address> result = geocodeInner(latlng);
        handleOptions(result, callback);
    }

    /**
     * The checks run in order, each with its own toast. If an input fails both the letter and the
     * number count, only the too-short toast is shown. The callback is not called on any failed
     * check, including a false isValidInput.
     */
    public void geocode(final String locStr, MainThreadCallback<Address> callback) {
        if (!Address.isValidInputLetterCount(locStr)) {
            config.getControllers().getToastController()
                    .toastKey("BTOAST_ADDRESS_TOO_SHORT");
        } else if (!Address.isValidInputNumberCount(locStr)) {
            config.getControllers().getToastController()
                    .toastKey("BTOAST_ADDRESS_NO_NUMBER");
        } else if (Address.isValidInput(locStr)) {
            List<Address> result = geocodeInner(locStr);
            handleOptions(result, callback);
        }
    }

    /**
     * With a reference location set, index 0 is the result nearest to it.
     */
    public Address geocodeFirst(final Location latlng) {
        List<Address> result = geocodeInner(latlng);
        return result.isEmpty() ? Address.EMPTY : result.get(0);
    }

    private List<Address> filterInvalid(List<Address> result) {
        // Filters a SafeList built from result, keeping only the entries Address.isValid accepts.
        List<Address> filtered = new SafeList<>(result);
        CollectionUtils.filter(filtered, (a) -> Address.isValid(a));
        return filtered;
    }

    private List<Address> geocodeInner(Location latlng) {
        List<Address> result = request(new GoogleAddressGeocode(latlng).language(language));
        return processResults(result);
    }

    private List<Address> geocodeInner(String locStr) {
        List<Address> result = request(new GoogleAddressGeocode(locStr).language(language));
        return processResults(result);
    }

    /**
     * strs is filled in the same order as addresses, so the index the dialog returns picks the
     * matching Address.
     */
    private void handleOptions(List<Address> addresses, MainThreadCallback<Address> callback) {
        // Process options.
        if (addresses.isEmpty()) {
            callback.runOnMain(Address.EMPTY);
        } else if (addresses.size() == 1) {
            callback.runOnMain(addresses.get(0));
        } else {
            SafeList<String> strs = new SafeList<>();
            for (Address address : addresses) {
                strs.add(address.address);
            }
            config.getControllers().createSingleChoiceDialog((index) -> {
                callback.runOnMain(addresses.get(index));
            }).show(strs);
        }
    }

    private List<Address> processResults(List<Address> result) {
        result = filterInvalid(result);
        // With a null or zero reference location, results keep the order the request returned.
        if (sortByNearestTo != null && !sortByNearestTo.isZero()) {
            Collections.sort(result, new AddressByDistanceComparator(sortByNearestTo));
        }
        return result;
    }
}
