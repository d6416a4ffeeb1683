/*
 * Carries a search response: its result type, the matching businesses and a list of extra ids,
 * with a shared EMPTY instance for no results.
 */
package com.prinorel.quando.model.businesslist;

import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SearchResult {

    public enum Type {Normal, BusinessType, BusinessTypeAlias, Subservice;

        /**
         * Matches the three known labels ignoring case. Any other string, including null, yields
         * Normal, since StringUtils.equalsIgnoreCase is null-safe.
         */
        public static Type parse(String s) {

            return StringUtils.equalsIgnoreCase(s, "Types") ? BusinessType :
                    StringUtils.equalsIgnoreCase(s, "TypeAliases") ?
                            BusinessTypeAlias : StringUtils.equalsIgnoreCase(s, "Subservices") ? Subservice : Normal;
        }
    }

    public static final SearchResult EMPTY = new SearchResult(Type.Normal, new SafeList<>(), new SafeList<>());

    public final Type type;
    public final List<Business> businesses;
    public final List<Long> extraDataIds;

    public SearchResult(Type type, List<Business> businesses, List<Long> extraDataIds) {
        this.type = type;
        this.businesses = businesses;
        this.extraDataIds = extraDataIds;
    }

    /**
     * Checks only businesses, so a result with extra ids but no businesses still counts as empty.
     */
    public boolean isEmpty() {
        return businesses.isEmpty();
    }

}
