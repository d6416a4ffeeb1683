/*
 * A request whose response body is decoded as UTF-8 text; the one-argument constructor uses GET.
 */
package com.prinorel.quando.http;

public class HttpStringRequest extends HttpRequest<String> {

	public HttpStringRequest(HttpMethod method, String url) {
		super(method, url);
	}

	public HttpStringRequest(String url) {
		this(HttpMethod.GET, url);
	}

	@Override
	protected String parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
		return new String(content, HttpUtils.UTF8);
	}
}
