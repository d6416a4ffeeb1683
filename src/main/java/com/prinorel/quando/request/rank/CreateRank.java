/*
 * Sends a new BusinessRank to Q_Ranks by POST and returns the rank read from the server's reply.
 * The registry's business-rank codec writes the request body and reads the reply, so both
 * directions use one field mapping.
 */
package com.prinorel.quando.request.rank;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.BusinessRank;

public class CreateRank extends HttpRequest<BusinessRank> {

	private final BusinessRank rank;

	public CreateRank(BusinessRank rank) {
		super(HttpMethod.POST, "Q_Ranks");
		this.rank = rank;
	}

	@Override
	public byte[] getBody() throws Exception {
		// The rank is serialized only when the body is requested, so changes made to the passed
		// object before sending are included.
		final String data = Config.get().getJsonWebserviceRegistry().getBusinessRankJson().write(rank).toString();
		return data.getBytes(HttpUtils.UTF8);
	}

	@Override
	protected BusinessRank parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
		final String data = new String(content, HttpUtils.UTF8);
		return Config.get().getJsonWebserviceRegistry().getBusinessRankJson().read(JsonUtils.toJsonObject(data));
	}

}
