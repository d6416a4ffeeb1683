/*
 * Works out which country and language to show, and stores the device location and the guest's
 * country and language choices as strings in local storage. getLocale resolves the country first,
 * then the language, through two fallback chains. In each chain, every step keeps a non-null value
 * and fills a null one from its own source, so the first source that yields a value wins. With
 * userSide true the order is user, guest, business; otherwise it is business, guest, user. The
 * country then falls back to the data holder's current or default country, and the language to
 * that country's default and finally English.
 */
package com.prinorel.quando.config;

import com.prinorel.quando.Config;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.model.Locale;
import com.prinorel.quando.model.Location;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class LocaleManager {

    private static final String DEVICE_LOCATION_LAT = "LocaleManager_DeviceLocationLat";
    private static final String DEVICE_LOCATION_LNG = "LocaleManager_DeviceLocationLng";
    private static final String GUEST_COUNTRY_SYMBOL = "LocaleManager_GuestCountrySymbol";
    private static final String GUEST_LANGUAGE = "LocaleManager_GuestLanguage";

    public Location getDeviceLocation() {
        double lat = NumberUtils.toDouble(Config.get().getLocalStorage().load(DEVICE_LOCATION_LAT));
        double lng = NumberUtils.toDouble(Config.get().getLocalStorage().load(DEVICE_LOCATION_LNG));
        // The pair (0, 0) doubles as "no location", so only both coordinates being exactly zero
        // yields Location.ZERO; latitude 0 with a nonzero longitude is kept as a real location.
        return lat == 0d && lng == 0d ? Location.ZERO : new Location(lat, lng);
    }

    public Locale getLocale(boolean userSide) {
        Country country = determineCountry(userSide);
        // The country is resolved first because the language chain uses that country's default
        // language as its last source before English.
        Language language = determineLanguage(country, userSide);
        return new Locale(country, language);
    }

    public boolean hasDeviceLocation() {
        return !getDeviceLocation().isZero();
    }

    public void setDeviceLocation(Location location) {
        // A null or zero location is ignored and the previously saved coordinates stay, so this
        // method cannot clear a stored location.
        if (location != null && !location.isZero()) {
            Config.get().getLocalStorage().save(DEVICE_LOCATION_LAT, String.valueOf(location.latitude));
            Config.get().getLocalStorage().save(DEVICE_LOCATION_LNG, String.valueOf(location.longitude));
        }
    }

    public void setGuestCountry(Country country) {
        // The country must be non-null because its symbol is read directly; getGuestCountry later
        // looks the symbol up again in the data holder.
        Config.get().getLocalStorage().save(GUEST_COUNTRY_SYMBOL, country.symbol);
    }

    public void setGuestLanguage(Language language) {
        // Saves the name that getGuestLanguage passes back to Language.fromName.
        Config.get().getLocalStorage().save(GUEST_LANGUAGE, language.name());
    }

    protected Country getGuestCountry() {
        String countrySymbol = Config.get().getLocalStorage().load(GUEST_COUNTRY_SYMBOL);
        // A blank or absent symbol returns null, which lets the country chain continue to its next
        // source.
        return StringUtils.isBlank(countrySymbol) ? null : Config.get().getDataHolder().findCountryBySymbol(countrySymbol);
    }

    protected Language getGuestLanguage() {
        String name = Config.get().getLocalStorage().load(GUEST_LANGUAGE);
        return StringUtils.isBlank(name) ? null : Language.fromName(name);
    }

    //region PRIVATE: determine country/language

    private Country determineCountry(boolean ignoreBusiness) {
        Country country = null;

        // Example with ignoreBusiness true: a signed-in and launched user's country wins; failing
        // that, the saved guest country; failing that, the launched business's country; otherwise
        // the current or default country.
        if (ignoreBusiness) {
            country = determineCountry_User(country);
        } else {
            country = determineCountry_Business(country);
        }
        country = determineCountry_Guest(country);
        if (ignoreBusiness) {
            country = determineCountry_Business(country);
        } else {
            country = determineCountry_User(country);
        }
        country = determineCountry_CurrentOrDefault(country);

        return country;
    }

    private Country determineCountry_Business(Country country) {
        // The business only counts when it is signed in and launched, so the business user object
        // is available for the lookup.
        return country == null && Config.get().getBusinessManager().isSignedInAndLaunched() ?
                Config.get().getDataHolder().findCountryBySymbol(Config.get().getBusinessManager().getBusinessUser().getBusiness().getCountrySymbol()) :
                country;
    }

    private Country determineCountry_CurrentOrDefault(Country country) {
        // This last step means the chain ends with the data holder's current or default country
        // rather than null.
        return country == null ? Config.get().getDataHolder().getCurrentCountryOrDefault() : country;
    }

    private Country determineCountry_Guest(Country country) {
        return country == null ? getGuestCountry() : country;
    }

    private Country determineCountry_User(Country country) {
        // The user is only consulted once launched, because getUser is otherwise not set.
        return country == null && Config.get().getUserManager().isSignedInAndLaunched() ?
                Config.get().getDataHolder().findCountryBySymbol(Config.get().getUserManager().getUser().getCountrySymbol()) :
                country;
    }

    private Language determineLanguage(Country country, boolean ignoreBusiness) {
        Language language = null;

        if (ignoreBusiness) {
            language = determineLanguage_User(language);
        } else {
            language = determineLanguage_Business(language);
        }
        language = determineLanguage_Guest(language);
        if (ignoreBusiness) {
            language = determineLanguage_Business(language);
        } else {
            language = determineLanguage_User(language);
        }
        language = determineLanguage_Country(country, language);
        // English is the final fallback, so getLocale never gets a null language.
        if (language == null) {
            language = Language.English;
        }

        return language;
    }

    private Language determineLanguage_Business(Language language) {
        return language == null && Config.get().getBusinessManager().isSignedInAndLaunched() ?
                Config.get().getBusinessManager().getBusinessUser().getLanguage() :
                language;
    }

    private Language determineLanguage_Country(Country country, Language language) {
        // With no country and no earlier language, this step leaves null and English is chosen.
        return language == null && country != null ? country.defaultLanguage : language;
    }

    private Language determineLanguage_Guest(Language language) {
        return language == null ? getGuestLanguage() : language;
    }

    private Language determineLanguage_User(Language language) {
        return language == null && Config.get().getUserManager().isSignedInAndLaunched() ?
                Config.get().getUserManager().getUser().getLanguage() :
                language;
    }

    //endregion

}
