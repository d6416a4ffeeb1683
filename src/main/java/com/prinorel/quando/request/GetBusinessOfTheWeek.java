/*
 * Builds a GET request to the News/Business endpoint for the country of the current locale. It
 * turns the JSON object in the reply into a BusinessOfTheWeek; the base HttpRequest runs the
 * exchange, and this class only supplies the query parameters and the response parser.
 */
package com.prinorel.quando.request;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.BusinessOfTheWeek;

import java.util.HashMap;
import java.util.Map;

public class GetBusinessOfTheWeek extends HttpRequest<BusinessOfTheWeek> {

    public GetBusinessOfTheWeek() {
        super(HttpMethod.GET, "News/Business");
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        // The country symbol is read from the locale manager each time the parameters are built,
        // so a locale change applies to the next request.
        p.put("CountrySymbol", Config.get().getLocaleManager().getLocale(true).country.symbol);

        return p;
    }

    @Override
    protected BusinessOfTheWeek parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);

        return Config.get().getJsonWebserviceRegistry().getBusinessOfTheWeekJson().read(JsonUtils.toJsonObject(data));
    }
}
