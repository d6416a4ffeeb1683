/*
 * Fetches the current user's marketing messages with a GET to the Marketing endpoint, passing the
 * user id from the shared Config's user manager. The UTF-8 JSON array reply is read into
 * MarketingMessage objects by the registered message reader.
 */
package com.prinorel.quando.request.marketing;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.marketing.MarketingMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetUserMarketingMessages extends HttpRequest<List<MarketingMessage>> {

    public GetUserMarketingMessages() {
        super(HttpMethod.GET, "Marketing");
    }

    /**
     * The user id is read when the parameters are built, not when the request is constructed, so
     * it reflects the user manager's value at that moment; an id of 42 becomes the string "42".
     */
    protected Map<String, String> createUrlParams() {
        final Map<String, String> urlParams = new HashMap();
        urlParams.put("userId", String.valueOf(Config.get().getUserManager().getUserId()));
        return urlParams;
    }

    @Override
    protected List<MarketingMessage> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        final String responseString = new String(content, HttpUtils.UTF8);
        return JsonUtils.readList(JsonUtils.toJsonArray(responseString), Config.get().getJsonWebserviceRegistry().getMarketingMessageJson());
    }
}
