/*
 * Geocodes through the Google Maps geocode JSON endpoint, either forward from an address string or
 * in reverse from a coordinate, and parses the reply into a list of addresses with
 * GoogleAddressJson. The base host comes from the quando.googleMapsUrl system property, falling
 * back to the public Google Maps host. The reply language defaults to the app's current string
 * language and can be overridden by chaining language before the request is sent.
 */
package com.prinorel.quando.request.location;

import com.prinorel.quando.Config;
import com.prinorel.quando.config.Language;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.domain.GoogleAddressJson;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.Location;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GoogleAddressGeocode extends HttpRequest<List<Address>> {

    private final Location location;
    private final String locStr;

    /**
     * Captured from Config when the object is built, not when the request is sent.
     */
    private Language language = Config.get().getDataHolder().getStrings().getLanguage();

    public GoogleAddressGeocode(Location location) {
        super(HttpMethod.GET, System.getProperty("quando.googleMapsUrl", "https://maps.googleapis.com") + "/maps/api/geocode/json");
        this.location = location;
        this.locStr = "";
    }

    /**
     * Location.ZERO is only a placeholder. Still, if locStr is blank, such as "  ",
     * createUrlParams falls back to sending Location.ZERO's coordinates as latlng.
     */
    public GoogleAddressGeocode(String locStr) {
        super(HttpMethod.GET, System.getProperty("quando.googleMapsUrl", "https://maps.googleapis.com") + "/maps/api/geocode/json");
        this.locStr = locStr;
        this.location = Location.ZERO;
    }

    public GoogleAddressGeocode language(Language language) {
        // A null argument leaves the current language unchanged instead of clearing it.
        if (language!=null) {
            this.language = language;
        }
        return this;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sensor", String.valueOf(true));
        map.put("language", language.getFullCode());
        // A non-blank address string always wins. Otherwise, the coordinate goes out as
        // "latitude,longitude".
        if (StringUtils.isNotBlank(locStr)) {
            map.put("address", locStr);
        } else {
            map.put("latlng", location.latitude + "," + location.longitude);
        }
        return map;
    }

    @Override
    protected List<Address> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);

        return new GoogleAddressJson().read(JsonUtils.toJsonObject(data));
    }

}
