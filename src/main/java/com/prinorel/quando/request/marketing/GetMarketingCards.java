/*
 * Fetches the list of marketing cards with a GET to the Marketing endpoint. The UTF-8 JSON array
 * in the reply is turned into MarketingCard objects by the card reader registered in the shared
 * Config.
 */
package com.prinorel.quando.request.marketing;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.marketing.MarketingCard;

import java.util.List;

public class GetMarketingCards extends HttpRequest<List<MarketingCard>> {

    public GetMarketingCards() {
        super(HttpMethod.GET, "Marketing");
    }

    @Override
    protected List<MarketingCard> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        // The raw body is decoded as UTF-8 first because the parser works on text, and the reply
        // is read as an array with one element per card.
        final String responseString = new String(content, HttpUtils.UTF8);
        return JsonUtils.readList(JsonUtils.toJsonArray(responseString), Config.get().getJsonWebserviceRegistry().getMarketingCardJson());
    }
}
