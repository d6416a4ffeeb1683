/*
 * Fetches every promotion of the current business from BusinessPromotions/Data. The business id is
 * taken from the shared Config's business manager and sent as serviceProviderId, and the UTF-8
 * JSON array reply is parsed into Promotion objects.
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

public class GetAllPromotionsForBusiness extends HttpRequest<List<Promotion>> {

    public GetAllPromotionsForBusiness() {
        super(HttpMethod.GET,
              "BusinessPromotions/Data");
    }

    protected Map<String, String> createUrlParams() {
        final Map<String, String> urlParams = new HashMap();
        // The business id is looked up when the parameters are built; an id of 12 is sent as
        // serviceProviderId "12".
        urlParams.put("serviceProviderId", String.valueOf(Config.get().getBusinessManager().getBusinessId()));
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
