/*
 * Fetches start-up configuration with a GET to Version/Init and turns the JSON reply into a
 * VersionInitResponse. The reply holds a validity flag, the current country symbol, and the
 * supported countries and languages. The base HttpRequest takes the query from createUrlParams and
 * hands the raw body bytes to parseResponse. An empty body yields the shared EMPTY response. When
 * the version is reported valid, the lists are checked and the country symbol is reconciled
 * against them.
 */
package com.prinorel.quando.request.infra;

import com.prinorel.quando.Config;
import com.prinorel.quando.config.Language;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.model.predicate.UniquePredicate;
import com.prinorel.quando.utils.SafeList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.Transformer;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.json.JSONObject;

public class VersionInit extends HttpRequest<VersionInit.VersionInitResponse> {

    private static final String IS_VERSION_VALID = "IsVersionValid";
    private static final String COUNTRY_SYMBOL = "CountrySymbol";
    private static final String SUPPORTED_COUNTRIES = "SupportedCountries";
    private static final String SUPPORTED_LANGUAGES = "SupportedLanguages";
    /**
     * Result for an empty reply: invalid, blank country symbol and empty lists. Every empty reply
     * returns this same instance, so its lists are shared by all such results.
     */
    public static final VersionInitResponse EMPTY = new VersionInitResponse(false, "", new SafeList<Country>(), new SafeList<Language>());

    public static class VersionInitResponse {
        public final boolean isValid;
        public final String currentCountrySymbol;
        public final List<Country> countries;
        public final List<Language> languages;

        public VersionInitResponse(boolean isValid, String currentCountrySymbol, List<Country> countries, List<Language> languages) {
            this.isValid = isValid;
            this.currentCountrySymbol = currentCountrySymbol;
            this.countries = countries;
            this.languages = languages;
        }
    }

    public VersionInit() {
        super(HttpMethod.GET, "Version/Init");
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", "1.15.0");
        // deviceType is the enum constant name of the operating system from the device info, read
        // from Config each time the parameters are built.
        params.put("deviceType", Config.get().getDeviceInfo().getOperatingSystem().name());
        return params;
    }

    @Override
    protected VersionInitResponse parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        VersionInitResponse result;
        if (JsonUtils.isEmpty(data)) {
            result = EMPTY;
        } else {
            try {
                JSONObject json = new JSONObject(data);

                // optBoolean gives false when the key is missing or not a boolean, so an absent
                // flag counts as invalid and skips every check below.
                boolean valid = json.optBoolean(IS_VERSION_VALID);

                String currentCountry = JsonUtils.readString(json, COUNTRY_SYMBOL);

                List<Country> countries = JsonUtils.readList(json.optJSONArray(SUPPORTED_COUNTRIES), Config.get().getJsonWebserviceRegistry().getCountryJson());
                List<String> languagesStr = JsonUtils.readListString(json.optJSONArray(SUPPORTED_LANGUAGES));
                // Each code is mapped through Language.fromCode into a fresh SafeList. collect
                // returns that same list, which is why the cast to List holds.
                List<Language> languages = (List<Language>) CollectionUtils.collect(languagesStr, new Transformer<String, Language>() {
                    @Override
                    public Language transform(String s) {
                        return Language.fromCode(s);
                    }
                }, new SafeList<Language>());
                // Removes, in place, every language that UniquePredicate rejects.
                CollectionUtils.filter(languages, UniquePredicate.<Language>create());
                // The checks run only for a valid version. An invalid reply keeps the country
                // symbol as read and may carry empty lists.
                if (valid) {
                    // Validate throws IllegalArgumentException on a failed rule; the catch below
                    // wraps it in a RuntimeException, so parsing fails instead of returning a
                    // partial result.
                    Validate.isTrue(!CollectionUtils.isEmpty(countries), "countries is empty");
                    Validate.isTrue(CollectionUtils.countMatches(countries, new Predicate<Country>() {
                        @Override
                        public boolean evaluate(Country country) {
                            return country.isDefault;
                        }
                    }) == 1, "must have 1 default country");
                    Validate.isTrue(!CollectionUtils.isEmpty(languages), "languages is empty");

                    // Effectively final copy so the anonymous predicate can read the symbol that
                    // is reassigned below.
                    final String currentCountryF = currentCountry;
                    // Example: for countries IL (default) and US, a symbol "us" matches
                    // case-insensitively and is kept as "us", while "FR" matches nothing and
                    // becomes "IL".
                    if (!CollectionUtils.exists(countries, new Predicate<Country>() {
                        @Override
                        public boolean evaluate(Country country) {
                            return StringUtils.equalsIgnoreCase(country.symbol, currentCountryF);
                        }
                    })) {
                        // find cannot return null here because exactly one default country was
                        // verified above.
                        currentCountry = CollectionUtils.find(countries, new Predicate<Country>() {
                            @Override
                            public boolean evaluate(Country country) {
                                return country.isDefault;
                            }
                        }).symbol;
                    }
                }
                result = new VersionInitResponse(valid, currentCountry, countries, languages);
            } catch (Exception e) {
                // Any JSON error or failed validation reaches the caller wrapped as a
                // RuntimeException.
                throw new RuntimeException(e);
            }
        }
        return result;
    }
}
