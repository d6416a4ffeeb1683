/*
 * Asks the server to send an SMS to the given phone number with GET SMS?phone=... and returns the
 * reply body decoded as UTF-8 text. Unlike GetServerKey, no quotes are removed from the reply.
 */
package com.prinorel.quando.request.infra;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;

public class SendSMSAuth extends HttpRequest<String>
{
	public SendSMSAuth(String phoneNumber)
	{
		// The number is URL-encoded before it is appended to the query.
		super(HttpMethod.GET, "SMS?phone="+HttpUtils.encodeParameter(phoneNumber));
	}

	@Override
	protected String parseResponse(HttpResponse response, byte[] content) throws RuntimeException
	{
		return new String(content, HttpUtils.UTF8);
	}
}
