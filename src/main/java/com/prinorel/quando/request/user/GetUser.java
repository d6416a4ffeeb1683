/*
 * Loads one user by id with a GET to Users/{id} and reads the JSON object reply into a User
 * through the registry's user codec.
 */
package com.prinorel.quando.request.user;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.user.User;

public class GetUser extends HttpRequest<User> {

	public GetUser(long userId) {
		super(HttpMethod.GET, "Users/" + userId);
	}

	@Override
	protected User parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
		final String data = new String(content, HttpUtils.UTF8);
		final User result = Config.get().getJsonWebserviceRegistry().getUserJson().read(JsonUtils.toJsonObject(data));
		return result;
	}

}
