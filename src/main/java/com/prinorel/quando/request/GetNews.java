/*
 * Fetches the news list for the current country and reads the JSON array reply into a list of
 * NewsItem with the registry's news-item converter. The user's id is added to the query only when
 * someone is signed in.
 */
package com.prinorel.quando.request;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.NewsItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetNews extends HttpRequest<List<NewsItem>> {

    public GetNews() {
        super(HttpMethod.GET, "News");
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();

        // Signed-out users get the same request without userId. The user manager is asked on every
        // call, so signing in or out affects the next request.
        if (Config.get().getUserManager().isSignedIn()) {
            p.put("userId", String.valueOf(Config.get().getUserManager().getUserId()));
        }

        p.put("CountrySymbol", Config.get().getLocaleManager().getLocale(true).country.symbol);

        return p;
    }

    @Override
    protected List<NewsItem> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);

        // The reply must be a JSON array, and each element is read with the same converter.
        return JsonUtils.readList(
                JsonUtils.toJsonArray(data),
                Config.get().getJsonWebserviceRegistry().getNewsItemJson());
    }
}
