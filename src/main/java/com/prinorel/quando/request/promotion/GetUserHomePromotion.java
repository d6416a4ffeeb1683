/*
 * Fetches the promoted promotion for the current locale's country from
 * BusinessPromotions/Promoted. A successful reply is read as one promotion object. A 404 gives
 * null, and any other response passed to parseInvalidResponse raises an exception, so callers must
 * handle a null result.
 */
package com.prinorel.quando.request.promotion;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.Promotion;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class GetUserHomePromotion extends HttpRequest<Promotion> {

    public GetUserHomePromotion() {
        super(HttpMethod.GET,
              "BusinessPromotions/Promoted");
    }

    @Override
    protected Map<String, String> createUrlParams() {
        final Map<String, String> urlParams = new HashMap();
        urlParams.put("CountrySymbol", Config.get().getLocaleManager().getLocale(true).country.symbol);
        return urlParams;
    }

    @Override
    protected Promotion parseInvalidResponse(HttpResponse response, byte[] content) {
        // Any status except 404, for example 500, throws a RuntimeException carrying the response
        // text, so only not-found becomes a normal empty outcome.
        if (response.responseCode != HttpURLConnection.HTTP_NOT_FOUND) {
            throw new RuntimeException(getResponseAsString(response));
        }
        return null;
    }

    @Override
    protected Promotion parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        final String responseString = new String(content, HttpUtils.UTF8);
        return (Promotion) Config.get()
                     .getJsonWebserviceRegistry()
                     .getPromotionJson()
                     .read(JsonUtils.toJsonObject(responseString));
    }
}
