/*
 * Sends an HttpRequest over HttpURLConnection. It opens a connection with 30-second timeouts, sets
 * the method, copies the headers and writes any body. It then reads the code, message, body stream
 * and headers into an HttpResponse. The method and headers must be set and the body written before
 * getResponseCode, because reading the response commits the request. Any exception is rethrown
 * wrapped in a RuntimeException.
 */
package com.prinorel.quando.http;

import com.prinorel.quando.Config;
import com.prinorel.quando.config.OperatingSystem;
import com.prinorel.quando.utils.StrJoiner;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class HttpURLConnector {

	public HttpResponse connect(HttpRequest<?> request) {
		try {
			URL url = new URL(request.getUrl());
			HttpURLConnection connection = createConnection(url);
			connection.setRequestMethod(request.getMethod().name());
			addHeaders(request, connection);
			addBodyIfExists(request, connection);
			HttpResponse response = parseResponse(connection);
			return response;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Package-private and overridable; createConnection obtains every connection through this
	 * method.
	 */
	HttpURLConnection openConnection(URL url) throws Exception {
		return (HttpURLConnection) url.openConnection();
	}

	private void addBodyIfExists(HttpRequest<?> request, HttpURLConnection connection) throws Exception {
		final byte[] body = request.getBody();
		if (body != null) {
			connection.setDoOutput(true);
			// Content-Type is sent only when a body exists, so requests without a body carry no
			// content type.
			connection.addRequestProperty(HttpUtils.CONTENT_TYPE, request.getContentType());
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			try {
				out.write(body);
			} finally {
				out.close();
			}
		}
	}

	private void addHeaders(HttpRequest<?> request, HttpURLConnection connection) {
		Map<String, String> headers = request.getHeaders();
		for (Map.Entry<String, String> e : headers.entrySet()) {
			// This check must stay in step with parseEntity, which also skips gzip decompression
			// on iOS.
			if (isIOS() && HttpUtils.ACCEPT_ENCODING.equalsIgnoreCase(e.getKey())) { // no gzip header on iOS
				continue;
			}
			connection.addRequestProperty(e.getKey(), e.getValue());
		}
	}

	private HttpURLConnection createConnection(URL url) throws Exception {
		HttpURLConnection connection = openConnection(url);
		// TIMEOUT_MS is 30000, which fits in an int, and is used for both connecting and reading.
		connection.setConnectTimeout((int) HttpUtils.TIMEOUT_MS);
		connection.setReadTimeout((int) HttpUtils.TIMEOUT_MS);
		connection.setUseCaches(true);
		connection.setDoInput(true);
		return connection;
	}

	private boolean isIOS() {
		return Config.get().getDeviceInfo().getOperatingSystem() == OperatingSystem.iOS;
	}

	private HttpResponseEntity parseEntity(HttpURLConnection connection) {
		InputStream inputStream;
		try {
			// The stream is wrapped in GZIPInputStream only when the server declares gzip as the
			// Content-Encoding.
			if (!isIOS() && HttpUtils.GZIP.equalsIgnoreCase(connection.getContentEncoding())) {
				inputStream = new GZIPInputStream(connection.getInputStream());
			} else {
				inputStream = connection.getInputStream();
			}
		} catch (IOException e) { // an exception is thrown when we encounter some HTTP errors, such as 404.
			// The error stream may be null, for example when the server sent no body.
			inputStream = connection.getErrorStream();
		}
		HttpResponseEntity entity = new HttpResponseEntity();
		entity.inputStream = inputStream;
		// getContentLength returns -1 when the length is unknown.
		entity.contentLength = connection.getContentLength();
		entity.contentEncoding = connection.getContentEncoding();
		entity.contentType = connection.getContentType();
		return entity;
	}

	private Map<String, String> parseHeaders(HttpURLConnection connection) {
		final Map<String, String> map = new HashMap<>();
		final Set<Map.Entry<String, List<String>>> headers = connection.getHeaderFields().entrySet();
		for (Map.Entry<String, List<String>> header : headers) {
			if (header.getKey() != null) { // this is actually the response message
				// Multi-valued headers are joined with commas, so the values ["a", "b"] become
				// "a,b".
				map.put(header.getKey(), StrJoiner.on(",").join(header.getValue()));
			}
		}
		return map;
	}

	private HttpResponse parseResponse(HttpURLConnection connection) throws Exception {
		int responseCode = connection.getResponseCode();
		// HttpURLConnection returns -1 when the reply is not valid HTTP.
		if (responseCode <= 0) {
			throw new IOException("Could not retrieve response code from HttpUrlConnection");
		}
		final HttpResponse response = new HttpResponse(responseCode, connection.getResponseMessage());
		response.entity = parseEntity(connection);
		response.headers = parseHeaders(connection);
		return response;
	}
}
