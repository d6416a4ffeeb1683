/*
 * Looks up long coverage-area values for locations. It reverse-geocodes a location in English,
 * takes the first two comma-separated parts of the address as street and city, and sends a
 * GetCoverageAreaForAddress request. fetchAreas runs the home-address and device-location lookups
 * through the dispatcher and waits for both. The results are stored in fields that the getters
 * read.
 */
package com.prinorel.quando.interactor;

import com.prinorel.quando.config.Language;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.request.location.GetCoverageAreaForAddress;
import com.prinorel.quando.utils.Utils;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

public class CoverageAreaInteractor extends Interactor {

    /**
     * Volatile because the dispatched runnables write these fields and other threads read them.
     * Each stays 0 until a lookup runs, and keeps its old value when the lookup's condition is
     * false.
     */
    private volatile long currentLocationArea;
    private volatile long homeLocationArea;

    public void fetchAreas() {
        config.getDispatcher().dispatchAndWait(new Runnable() {
            public void run() {
                if(config.getUserManager().isSignedIn()
                        && !config.getUserManager().getUser().getHomeAddress().location.isZero()) {
                    homeLocationArea = fetchArea(config.getUserManager().getUser().getHomeAddress().location);
                }
            }
        }, new Runnable() {
            public void run() {
                if(config.getLocaleManager().hasDeviceLocation()) {
                    currentLocationArea = fetchArea(config.getLocaleManager().getDeviceLocation());
                }
            }
        });
    }

    public long getArea(Location location) {
        return fetchArea(location);
    }

    public long getCurrentLocationArea() {
        return currentLocationArea;
    }

    public long getHomeLocationArea() {
        return homeLocationArea;
    }

    private long fetchArea(Location location) {
    	Pair<String, String> streetCityEnglish = getStreetCityEnglish(location);
        // Returns 0 when geocoding finds nothing or the address has too few parts.
        if(streetCityEnglish == null) {
        	return 0L;
        }
        String street = streetCityEnglish.getLeft();
        String city = streetCityEnglish.getRight();
        // The third argument is a fixed value for every request.
        Long area = request(new GetCoverageAreaForAddress(street, city, "IL"));
        return area;
    }
    
    private Pair<String, String> getStreetCityEnglish(Location location) {
    	// The location itself is the sort reference, so the first result is the one nearest to it.
    	Address result = new AddressGeocoderInteractor(Language.English, location).geocodeFirst(location);
    	if(result.isEmpty()) {
    		return null;
    	}
    	List<String> tokens = Utils.tokenize(result.address, ',');
    	// An address with no comma gives fewer than two tokens, so null is returned and the area
    	// becomes 0.
    	if(tokens.size() < 2) {
    		return null;
    	}
        return Pair.of(tokens.get(0), tokens.get(1));
    }
}
