/*
 * Marks one rank as read by the business with a PUT to Q_Ranks/{id}. The body carries only the
 * rank id and the read flag instead of the full rank.
 */
package com.prinorel.quando.request.rank;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;

import org.json.JSONObject;

public class UpdateRankReadByBusiness extends HttpRequest<Boolean> {

	private final long rankId;

	public UpdateRankReadByBusiness(long rankId) {
		super(HttpMethod.PUT, "Q_Ranks/" + rankId);
		this.rankId = rankId;
	}

	@Override
	public byte[] getBody() throws Exception {
		final JSONObject o = new JSONObject();
		// The id is sent in the body as a JSON number as well as in the path.
		o.put("RankID", rankId);
		o.put("IsReadByServiceProvider", true);
		return o.toString().getBytes(HttpUtils.UTF8);
	}

	@Override
	protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
		// Returns true without reading the reply.
		return true;
	}

}
