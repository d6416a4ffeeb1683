/*
 * Keeps the app's loaded reference data (countries, languages, subservices, business categories
 * and types, home image URLs, coverage areas, marketing cards, Facebook data and localized
 * strings) and answers lookups over it. Each public setter is synchronized and replaces a whole
 * field. The public getters and finders are not synchronized and read whatever is current.
 * Categories and types are set together from one collection, and they and subservices are sorted
 * by priority and filtered on the way in. isEmpty tells callers whether required pieces are still
 * missing.
 */
package com.prinorel.quando.config;

import com.prinorel.quando.model.Country;
import com.prinorel.quando.model.CoverageArea;
import com.prinorel.quando.model.FacebookData;
import com.prinorel.quando.model.business.BusinessCategory;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.model.marketing.MarketingCard;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.model.predicate.UniqueIdPredicate;
import com.prinorel.quando.model.subservice.Subservice;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.Utils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class DataHolder {
    /**
     * Starts empty, so isEmpty stays true until setCurrentCountrySymbol stores a non-blank,
     * letters-only symbol.
     */
    private String currentCountrySymbol = "";
    /**
     * An English Strings over an empty map, so strings is non-null before setStrings is first
     * called.
     */
    private Strings strings = new Strings(Language.English, new HashMap<>());
    private List<Country> countries = new SafeList<>();
    private List<Language> languages = new SafeList<>();
    private List<Subservice> subservices = new SafeList<>();
    private List<BusinessCategory> categories = new SafeList<>();
    private List<BusinessType> types = new SafeList<>();
    private List<String> homeImageURLs = new SafeList<>();
    private List<CoverageArea> coverageAreas = new SafeList<>();
    private List<MarketingCard> marketingCards = new SafeList<>();
    private FacebookData facebookData = FacebookData.EMPTY;

    public BusinessType findBusinessType(long id) {
        // id 51 is served as a built-in "unknown" type
        if (id == 51) {
            // A fresh object is built on each call, so its name follows whatever Strings is
            // current and no caller shares the instance.
            BusinessType type = new BusinessType();
            type.setId(id);
            type.setCategoryId(17);
            type.setName(strings.get("BPROFILE_BASIC_UNKNOWN_TYPE"));
            return type;
        }
        // CollectionUtils.find returns the first element the predicate accepts, or null when
        // nothing matches.
        return CollectionUtils.find(types, new IdPredicate(id));
    }

    public BusinessCategory findCategory(long id) {
        return CollectionUtils.find(categories, new IdPredicate(id));
    }

    public Country findCountryBySymbol(final String countrySymbol) {
        // Case-insensitive match on the public symbol field; the first matching country wins, and
        // null comes back when none does.
        return CollectionUtils.find(countries, country -> StringUtils.equalsIgnoreCase(country.symbol, countrySymbol));
    }

    public List<CoverageArea> findCoverageAreas(final List<Long> filterIds) {
        // An empty filter means no filtering and yields a copy of all areas. Otherwise areas keep
        // their list order: filter [3, 7] over areas with ids 1, 3, 5 gives just area 3. A null
        // filter list throws.
        return filterIds.isEmpty() ? new SafeList<>(coverageAreas) : CollectionUtils.select(coverageAreas, area -> filterIds.contains(area.id), new SafeList<>());
    }

    public Subservice findSubservice(long id) {
        return CollectionUtils.find(subservices, new IdPredicate(id));
    }

    public List<BusinessCategory> getCategories() {
        // Getters return the stored list itself, not a copy, so changes a caller makes reach the
        // holder until the next setter replaces the list.
        return categories;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public List<CoverageArea> getCoverageAreas() {
        return coverageAreas;
    }

    public Country getCurrentCountryOrDefault() {
        // An unmatched symbol, including the initial empty one, falls back to the default country,
        // which may itself be null.
        Country country = findCountryBySymbol(currentCountrySymbol);
        return country == null ? getDefaultCountry() : country;
    }

    public Country getDefaultCountry() {
        // The first country flagged isDefault, or null if none is.
        return CollectionUtils.find(countries, country -> country.isDefault);
    }

    public FacebookData getFacebookData() {
        return facebookData;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public List<MarketingCard> getMarketingCards() {
        return marketingCards;
    }

    public String getRandomHomeImageURL() {
        // Math.random() is in [0, 1), so the product cast to int is a valid index: with 4 URLs,
        // 0.99 gives 3.96 and index 3.
        return homeImageURLs.isEmpty() ? "" : homeImageURLs.get((int) (Math.random() * homeImageURLs.size()));
    }

    public Strings getStrings() {
        return strings;
    }

    public List<Subservice> getSubservices() {
        return subservices;
    }

    public List<Subservice> getSubservicesByTypeId(final long typeId) {
        // Builds a new list on each call; because setSubservices sorted the source, results come
        // out in priority order.
        return CollectionUtils.select(subservices, subservice -> subservice.getTypeId() == typeId, new SafeList<>());
    }

    public List<BusinessType> getTypes() {
        return types;
    }

    public boolean isEmpty() {
        // True if any required piece is null or empty, or the country symbol is blank or not
        // purely letters; marketing cards and Facebook data are not checked.
        return strings == null || strings.isEmpty() || CollectionUtils.isEmpty(countries) || CollectionUtils.isEmpty(languages) || StringUtils.isBlank(currentCountrySymbol) || !StringUtils.isAlpha(currentCountrySymbol) || CollectionUtils.isEmpty(subservices) || CollectionUtils.isEmpty(categories) || CollectionUtils.isEmpty(types) || CollectionUtils.isEmpty(homeImageURLs) || CollectionUtils.isEmpty(coverageAreas);
    }

    public synchronized void setCategoriesAndTypes(Collection<BusinessCategory> categories) {
        // Both run under this method's lock, so the types are replaced right after the categories
        // they come from.
        setCategories(categories);
        setTypes(categories);
    }

    public synchronized void setCountries(List<Country> countries) {
        this.countries = countries;
    }

    public synchronized void setCoverageAreas(List<CoverageArea> coverageAreas) {
        this.coverageAreas = coverageAreas;
    }

    public synchronized void setCurrentCountrySymbol(String currentCountrySymbol) {
        // Uppercasing with the English locale keeps the result the same whatever the device
        // locale; a Turkish default would otherwise turn i into a dotted capital.
        this.currentCountrySymbol = StringUtils.upperCase(Utils.normalize(currentCountrySymbol), Language.English.getLocale());
    }

    public synchronized void setFacebookData(FacebookData facebookData) {
        this.facebookData = facebookData;
    }

    public synchronized void setHomeImageURLs(List<String> urls) {
        homeImageURLs = urls;
    }

    public synchronized void setLanguages(List<Language> languages) {
        this.languages = languages;
    }

    public synchronized void setMarketingCards(List<MarketingCard> cards) {
        marketingCards = cards;
    }

    public synchronized void setStrings(Strings strings) {
        this.strings = strings;
    }

    public synchronized void setSubservices(Collection<Subservice> subservices) {
        List<Subservice> newSubservices = new SafeList<>(subservices);
        // Integer.compare avoids the overflow a subtraction could hit. The sort is stable, so
        // equal priorities keep their input order. Sorting first means UniqueIdPredicate sees
        // elements in ascending priority.
        Collections.sort(newSubservices, (o1, o2) -> Integer.compare(o1.getPriority(), o2.getPriority()));
        CollectionUtils.filter(newSubservices, new UniqueIdPredicate());
        this.subservices = newSubservices;
    }

    /**
     * Private and unsynchronized; its only caller is setCategoriesAndTypes, which holds the lock.
     */
    private void setCategories(Collection<BusinessCategory> categories) {
        List<BusinessCategory> newCategories = new SafeList<>(categories);
        Collections.sort(newCategories, (o1, o2) -> Integer.compare(o1.getPriority(), o2.getPriority()));
        CollectionUtils.filter(newCategories, new UniqueIdPredicate());
        this.categories = newCategories;
    }

    private void setTypes(Collection<BusinessCategory> categories) {
        List<BusinessType> newTypes = new SafeList<>();

        // Types are gathered from the collection as passed in, not from the sorted categories, so
        // their order before sorting follows the caller's order.
        for (BusinessCategory cat : categories) {
            for (BusinessType type : cat.getTypes()) {
                newTypes.add(type);
            }
        }

        // Uses the same priority sort and filter as categories, applied across the types of all
        // categories together.
        Collections.sort(newTypes, (o1, o2) -> Integer.compare(o1.getPriority(), o2.getPriority()));
        CollectionUtils.filter(newTypes, new UniqueIdPredicate());
        types = newTypes;
    }
}
