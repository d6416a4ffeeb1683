/*
 * Fetches promotion statistics for the current business from BusinessPromotions/Stats, passing the
 * business id from the shared Config as serviceProviderId. The single JSON object reply is read by
 * the stats reader from the JSON registry.
 */
package com.prinorel.quando.request.promotion;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.PromotionStats;

import java.util.HashMap;
import java.util.Map;

public class GetPromotionsStatsForBusiness extends HttpRequest<PromotionStats> {

    public GetPromotionsStatsForBusiness() {
        super(HttpMethod.GET,
              "BusinessPromotions/Stats");
    }

    protected Map<String, String> createUrlParams() {
        final Map<String, String> urlParams = new HashMap();
        urlParams.put("serviceProviderId", String.valueOf(Config.get().getBusinessManager().getBusinessId()));
        return urlParams;
    }

    @Override
    protected PromotionStats parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        final String responseString = new String(content, HttpUtils.UTF8);
        // The stats reader is used instead of the promotion reader, so the reply is parsed as one
        // object rather than a list.
        return (PromotionStats) Config.get()
                     .getJsonWebserviceRegistry()
                     .getPromotionStatsJson()
                     .read(JsonUtils.toJsonObject(responseString));
    }
}
