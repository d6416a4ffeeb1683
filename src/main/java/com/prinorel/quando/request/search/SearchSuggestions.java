/*
 * Asks Search/Suggest for completions of a term by GET and returns them as a list of strings read
 * from the JSON array reply.
 */
package com.prinorel.quando.request.search;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSuggestions extends HttpRequest<List<String>> {

	private final String term;

	public SearchSuggestions(String term) {
		super(HttpMethod.GET, "Search/Suggest");
		this.term = term;
	}

	@Override
	protected Map<String, String> createUrlParams() {
		final Map<String, String> p = new HashMap<String, String>();
		// Only the term is sent; unlike the full search, no country code is added.
		p.put("searchTerm", term);
		return p;
	}

	@Override
	protected List<String> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
		final String data = new String(content, HttpUtils.UTF8);
		// readListString turns the array directly into strings, so no model codec is involved.
		return JsonUtils.readListString(JsonUtils.toJsonArray(data));
	}

}
