/*
 * Looks up a coverage area for an address with a GET to CoverageAreas, passing street, city and
 * country code as query parameters. The reply body is treated as plain text holding a single
 * number.
 */
package com.prinorel.quando.request.location;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class GetCoverageAreaForAddress extends HttpRequest<Long> {

    private final String engStreet;
    private final String engCity;
    private final String countryCode;

    public GetCoverageAreaForAddress(String engStreet, String engCity, String countryCode) {
        super(HttpMethod.GET, "CoverageAreas");
        this.engStreet = engStreet;
        this.engCity = engCity;
        this.countryCode = countryCode;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Street", engStreet);
        map.put("City", engCity);
        map.put("Country", countryCode);
        return map;
    }

    @Override
    protected Long parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        // NumberUtils.toLong returns 0 for a blank or non-numeric body, so 0 means either no area
        // or an unreadable reply. For example, "42" gives 42 and "abc" gives 0.
        return NumberUtils.toLong(data);
    }
}
