/*
 * Fetches a single promotion by id with a GET to BusinessPromotions, carrying the id as the
 * PromotionID query parameter. The reply is read as one JSON object and turned into a Promotion by
 * the reader registered in the shared Config.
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
import java.util.Map;

public class GetPromotion extends HttpRequest<Promotion> {

    private final long promotionId;

    public GetPromotion(long promotionId) {
        super(HttpMethod.GET,
              "BusinessPromotions");
        this.promotionId = promotionId;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        final Map<String, String> urlParams = new HashMap();
        urlParams.put("PromotionID", String.valueOf(promotionId));
        return urlParams;
    }

    @Override
    protected Promotion parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        final String responseString = new String(content, HttpUtils.UTF8);
        // The cast is needed because the registry's reader is not typed to Promotion; the reply
        // must be a JSON object here, not an array.
        return (Promotion) Config.get()
                     .getJsonWebserviceRegistry()
                     .getPromotionJson()
                     .read(JsonUtils.toJsonObject(responseString));
    }
}
