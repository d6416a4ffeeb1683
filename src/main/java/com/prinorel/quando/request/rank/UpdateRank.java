/*
 * Replaces an existing rank with a PUT to Q_Ranks/{id}, sending the whole rank serialized by the
 * shared rank codec.
 */
package com.prinorel.quando.request.rank;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.BusinessRank;

public class UpdateRank extends HttpRequest<Boolean> {

	private final BusinessRank rank;

	public UpdateRank(BusinessRank rank) {
		// rank must be non-null, because its id is read here to build the path.
		super(HttpMethod.PUT, "Q_Ranks/" + rank.getId());
		this.rank = rank;
	}

	@Override
	public byte[] getBody() throws Exception {
		final String data = Config.get().getJsonWebserviceRegistry().getBusinessRankJson().write(rank).toString();
		return data.getBytes(HttpUtils.UTF8);
	}

	@Override
	protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
		// The reply body is ignored, and any response that reaches this method counts as success.
		return true;
	}

}
