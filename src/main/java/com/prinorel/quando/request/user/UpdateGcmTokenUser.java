/*
 * Stores a device push token for a user with a PUT to Users/{id} whose body holds only the user id
 * and the token. It returns true without reading the reply.
 */
package com.prinorel.quando.request.user;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;

import org.json.JSONObject;

public class UpdateGcmTokenUser extends HttpRequest<Boolean> {

	private final long userId;
	private final String regId;

	public UpdateGcmTokenUser(long userId, String regId) {
		super(HttpMethod.PUT, "Users/" + userId);
		this.userId = userId;
		this.regId = regId;
	}

	@Override
	public byte[] getBody() throws Exception {
		final JSONObject o = new JSONObject();
		// The id in the body always matches the path, because both come from the same constructor
		// argument.
		o.put("UserID", userId);
		o.put("DeviceToken", regId);
		return o.toString().getBytes(HttpUtils.UTF8);
	}

	@Override
	protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
		return true;
	}

}
