/*
 * Runs a search with a GET to search/V2, sending the term and the current country code as URL
 * parameters. It reads the JSON object reply into a SearchResult with the registry's search-result
 * codec.
 */
package com.prinorel.quando.request.search;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.businesslist.SearchResult;

import java.util.HashMap;
import java.util.Map;

public class SearchRequest extends HttpRequest<SearchResult> {

	private final String term;

	public SearchRequest(String term) {
		super(HttpMethod.GET, "search/V2");
		this.term = term;
	}

	@Override
	protected Map<String, String> createUrlParams() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("searchTerm", term);
		// The country code is read from the locale manager when the parameters are built, not when
		// the request is constructed.
		params.put("CountryCode", Config.get().getLocaleManager().getLocale(true).country.symbol);
		return params;
	}

	@Override
	protected SearchResult parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
		final String data = new String(content, HttpUtils.UTF8);
		return Config.get().getJsonWebserviceRegistry().getSearchResultJson().read(JsonUtils.toJsonObject(data));
	}

}
