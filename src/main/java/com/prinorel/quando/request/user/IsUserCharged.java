/*
 * Asks whether a booking has already been charged with a GET that passes the booking id as
 * appointmentId. The plain-text reply is read as a Boolean.
 */
package com.prinorel.quando.request.user;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;

public class IsUserCharged extends HttpRequest<Boolean> {

	private final long bookingId;

	public IsUserCharged(long bookingId) {
		super(HttpMethod.GET, "CreditCardTranscation/PerviousCharge");
		this.bookingId = bookingId;
	}

	@Override
	protected Map<String, String> createUrlParams() {
		final Map<String, String> p = new HashMap<String, String>();
		p.put("appointmentId", String.valueOf(bookingId));
		return p;
	}

	@Override
	protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
		final String data = new String(content, HttpUtils.UTF8);
		// BooleanUtils treats words such as true, yes or on, in any case, as true. Every other
		// text, including an empty body, gives false.
		return BooleanUtils.toBoolean(data);
	}

}
