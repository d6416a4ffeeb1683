/*
 * Base for typed HTTP requests. Subclasses supply parseResponse and may override the body, URL
 * parameters, content type and headers. getUrl prefixes BASE_URL to relative paths, appends the
 * encoded parameters, and caches the result. getHeaders always asks for gzip and adds the token
 * from the TokenManager, except for VersionInit and GetServerKey. getResponseAsString builds the
 * text used in error messages.
 */
package com.prinorel.quando.http;

import com.prinorel.quando.Config;
import com.prinorel.quando.request.infra.GetServerKey;
import com.prinorel.quando.request.infra.VersionInit;
import com.prinorel.quando.utils.StrJoiner;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrBuilder;

public abstract class HttpRequest<T> {

	public static final String BASE_URL = System.getProperty("quando.baseUrl", "http://services.backend.example/api/");

	private static String createUrlWithBaseUrl(String url) {
		// For example, "users/1" becomes BASE_URL plus "users/1", while a url starting with "http"
		// in any letter case is kept unchanged.
		if (!StringUtils.startsWithIgnoreCase(url, "http")) {
			url = BASE_URL + url;
		}
		return url;
	}

	private final HttpMethod method;
	private final String url;

	private String formattedUrl;

	public HttpRequest(HttpMethod method, String url) {
		this.method = method;
		this.url = url;
	}

	public byte[] getBody() throws Exception {
		return null; // override if required
	}

	public HttpMethod getMethod() {
		return method;
	}

	public String getUrl() {
		// Built once on first use, so createUrlParams is consulted only on the first call.
		if (formattedUrl == null) {
			this.formattedUrl = HttpUtils.formatUrlWithParams(createUrlWithBaseUrl(url), createUrlParams());
		}
		return formattedUrl;
	}

	@Override
	public String toString() {
		return StrJoiner.on(" ").join(getClass().getSimpleName(), getUrl());
	}

	protected Map<String, String> createUrlParams() {
		return null;
	}

	protected String getContentType() {
		return HttpUtils.CONTENT_TYPE_JSON;
	}

	protected Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<>();
		headers.put(HttpUtils.ACCEPT_ENCODING, HttpUtils.GZIP);
		if (!shouldSkipAccessToken()) {
			headers.put(HttpUtils.QUANDO_TOKEN, Config.get().getTokenManager().getQuandoToken());
		}
		return headers;
	}

	protected String getResponseAsString(HttpResponse response) {
		// used for error handling required
		if (response == null) {
			return toString();
		} else {
			final StrBuilder b = new StrBuilder(toString())
					.append(" => ")
					.append(response.responseCode)
					.append(" ")
					.append(response.responseMessage);
			getBodyString(b);
			return b.toString();
		}
	}

	protected abstract T parseResponse(HttpResponse response, byte[] content) throws RuntimeException;
	
	/**
	 * By default an invalid response fails with a message such as "ClassName url => 404 Not Found"
	 * followed by the body on a new line.
	 */
	protected T parseInvalidResponse(HttpResponse response, byte[] content) {
		final String msg = getResponseAsString(response);
		throw new RuntimeException(msg);
	}

	private void getBodyString(StrBuilder b) {
		// A Throwable from getBody is dropped so that the message is still built, only without the
		// body.
		try {
			final byte[] body = getBody();
			if (body != null) {
				b.appendNewLine().append("body=").append(new String(body, HttpUtils.UTF8));
			}
		} catch (Throwable e) {
		}
	}

	private boolean shouldSkipAccessToken() {
		return this instanceof VersionInit || this instanceof GetServerKey;
	}
}
