/*
 * Fetches active promotions for one given business from the same BusinessPromotions/Active path
 * used by the country lookup. This call is set apart by a serviceProviderId parameter instead of
 * CountrySymbol. The reply is read as a UTF-8 JSON array of promotions with the registered
 * promotion reader.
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

public class GetActivePromotionsForBusiness extends HttpRequest<List<Promotion>> {

    private final long businessId;

    public GetActivePromotionsForBusiness(long businessId) {
        super(HttpMethod.GET,
              "BusinessPromotions/Active");
        this.businessId = businessId;
    }

    protected Map<String, String> createUrlParams() {
        final Map<String, String> urlParams = new HashMap();
        // Unlike the requests that read the business id from the shared Config, this id comes from
        // the constructor argument, so any business can be queried.
        urlParams.put("serviceProviderId", String.valueOf(businessId));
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
