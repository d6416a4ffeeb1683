/*
 * Fetches the ranks listed for one business with a GET to Q_Ranks/List and reads the JSON array
 * reply into BusinessRank objects through the shared rank codec.
 */
package com.prinorel.quando.request.rank;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.BusinessRank;

import java.util.List;

public class GetBusinessRanks extends HttpRequest<List<BusinessRank>> {

	public GetBusinessRanks(long businessId) {
		// The business id goes straight into the path, so no URL parameter map is needed. For
		// example, 42 gives Q_Ranks/List?serviceProviderId=42.
		super(HttpMethod.GET, "Q_Ranks/List?serviceProviderId=" + businessId);
	}
	
	@Override
	protected List<BusinessRank> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
		final String data = new String(content, HttpUtils.UTF8);
		return JsonUtils.readList(JsonUtils.toJsonArray(data), Config.get().getJsonWebserviceRegistry().getBusinessRankJson());
	}

}
