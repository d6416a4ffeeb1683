/*
 * Exchanges card details for a gateway token. It POSTs the given string to the payment gateway and
 * returns the reply text with its quotes removed.
 */
package com.prinorel.quando.request.user;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;

import org.apache.commons.lang3.StringUtils;

public class GetCcToken extends HttpRequest<String> {

	private final String num;

	public GetCcToken(String num) {
		super(HttpMethod.POST, System.getProperty("quando.paymentGatewayUrl", "https://gateway.payments.example") + "/Tranzila.svc/GetTokenPOST");
		this.num = num;
	}

	@Override
	public byte[] getBody() throws Exception {
		// The string is sent unchanged as UTF-8 bytes. Because the content type declares
		// form-urlencoded data, any field names and encoding must already be in num.
		return num.getBytes(HttpUtils.UTF8);
	}

	@Override
	protected String getContentType() {
		return "application/x-www-form-urlencoded; charset=utf-8";
	}

	@Override
	protected String parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
		final String data = new String(content, HttpUtils.UTF8);
		// Removes every double quote, so a JSON string reply such as "abc" becomes abc.
		return StringUtils.remove(data, "\"");
	}

}
