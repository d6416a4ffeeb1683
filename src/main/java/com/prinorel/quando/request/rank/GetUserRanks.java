/*
 * Fetches the ranks of the user held by the user manager with a GET to Q_Ranks. It passes that
 * user's id as a URL parameter and reads the JSON array reply into BusinessRank objects.
 */
package com.prinorel.quando.request.rank;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.BusinessRank;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetUserRanks extends HttpRequest<List<BusinessRank>> {

	public GetUserRanks() {
		super(HttpMethod.GET, "Q_Ranks");
	}

	@Override
	protected Map<String, String> createUrlParams() {
		final Map<String, String> p = new HashMap<String, String>();
		// The id is looked up when the parameters are built, not in the constructor. For example,
		// id 7 gives userId=7.
		p.put("userId", String.valueOf(Config.get().getUserManager().getUserId()));
		return p;
	}

	@Override
	protected List<BusinessRank> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
		final String data = new String(content, HttpUtils.UTF8);
		// Each array element is read by the same rank codec that the create and update requests
		// write with.
		return JsonUtils.readList(JsonUtils.toJsonArray(data), Config.get().getJsonWebserviceRegistry().getBusinessRankJson());
	}

}
