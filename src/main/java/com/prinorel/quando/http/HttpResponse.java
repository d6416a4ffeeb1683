/*
 * The status code and message of a reply; the connector fills entity and headers after
 * construction.
 */
package com.prinorel.quando.http;

import java.util.Map;

public class HttpResponse {

	public final int responseCode;
	public final String responseMessage;
	public HttpResponseEntity entity;
	public Map<String, String> headers;

	public HttpResponse(int responseCode, String responseMessage) {
		this.responseCode = responseCode;
		this.responseMessage = responseMessage;
	}
}
