/*
 * Looks up a user by phone number and country with a GET to Users. A 404 becomes a freshly
 * constructed User instead of an error, and any other failing status throws. A normal reply is
 * read through the registry's user codec.
 */
package com.prinorel.quando.request.user;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.model.user.User;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class GetUserByPhone extends HttpRequest<User> {

	private final Country country;
	private final String phone;

	public GetUserByPhone(Country country, String phone) {
		super(HttpMethod.GET, "Users");
		this.country = country;
		this.phone = phone;
	}

	@Override
	protected Map<String, String> createUrlParams() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		// The country's symbol is sent rather than the Country object, so country must not be
		// null.
		params.put("CountrySymbol", country.symbol);
		return params;
	}

	@Override
	protected User parseInvalidResponse(HttpResponse response, byte[] content) {
		// A 404 means no user matched, so the caller gets a new User instead of an exception. A
		// status such as 500 throws instead.
		if (response.responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
			return new User();
		}
		throw new RuntimeException("GetUserByPhone - Got invalid response not 404");
	}

	@Override
	protected User parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
		final String data = new String(content, HttpUtils.UTF8);
		return Config.get().getJsonWebserviceRegistry().getUserJson().read(JsonUtils.toJsonObject(data));
	}

}
