/*
 * Fetches statistics for one user at one business with a GET to Users/Stats. It passes both ids as
 * URL parameters and reads the JSON object reply with the registry's user-stats codec.
 */
package com.prinorel.quando.request.user;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.UserStats;

import java.util.HashMap;
import java.util.Map;

public class GetUserStats extends HttpRequest<UserStats> {

	private final long businessId;
	private final long userId;

	/**
	 * The business id comes first in this signature and is sent as serviceProviderId. For example,
	 * (3, 9) sends userId=9 and serviceProviderId=3.
	 */
	public GetUserStats(long businessId, long userId) {
		super(HttpMethod.GET, "Users/Stats");
		this.businessId = businessId;
		this.userId = userId;
	}

	@Override
	protected Map<String, String> createUrlParams() {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("userId", String.valueOf(userId));
		map.put("serviceProviderId", String.valueOf(businessId));
		return map;
	}

	@Override
	protected UserStats parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
		final String data = new String(content, HttpUtils.UTF8);
		return Config.get().getJsonWebserviceRegistry().getUserStatsJson().read(JsonUtils.toJsonObject(data));
	}

}
