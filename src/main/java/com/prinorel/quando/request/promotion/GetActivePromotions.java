/*
 * Fetches the promotions that BusinessPromotions/Active returns for the country of the current
 * locale. The country symbol is passed as CountrySymbol, and the UTF-8 JSON array reply is read
 * into Promotion objects by the registered promotion reader.
 */
package com.prinorel.quando.request.promotion;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.Promotion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetActivePromotions extends HttpRequest<List<Promotion>> {

    public GetActivePromotions() {
        super(HttpMethod.GET,
              "BusinessPromotions/Active");
    }

    @Override
    protected Map<String, String> createUrlParams() {
        final Map<String, String> urlParams = new HashMap();
        // The country symbol is read from the locale manager when the parameters are built, not
        // when the request is constructed, so it follows the locale in effect at that point.
        urlParams.put("CountrySymbol", Config.get().getLocaleManager().getLocale(true).country.symbol);
        return urlParams;
    }

    @Override
    protected List<Promotion> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        final String responseString = new String(content, HttpUtils.UTF8);
        return JsonUtils.readList(JsonUtils.toJsonArray(responseString),
                                  Config.get()
                                        .getJsonWebserviceRegistry()
                                        .getPromotionJson());
    }
}
