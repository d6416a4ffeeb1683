/*
 * Shared header names, charset, timeout and URL-encoding helpers. encodeParameter and
 * decodeParameter use form encoding in UTF-8, so a space becomes "+". formatUrlWithParams builds a
 * query string from a map for HttpRequest.getUrl. encodeFullUrl escapes a whole URL through URI
 * instead, keeping its structure intact.
 */
package com.prinorel.quando.http;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import org.joda.time.Duration;

public class HttpUtils {

	public static final String CONTENT_TYPE = "Content-Type";
	public static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";
	public static final String CONTENT_TYPE_WWW = "application/x-www-form-urlencoded; charset=utf-8";
	public static final String ACCEPT_ENCODING = "Accept-Encoding";
	public static final String GZIP = "gzip";
	public static final String QUANDO_TOKEN = "Quando-Token";

	public static final String UTF8_NAME = "UTF-8";

	public static final Charset UTF8 = Charset.forName(UTF8_NAME);
	/**
	 * Thirty standard seconds, that is 30000 ms.
	 */
	public static final long TIMEOUT_MS = Duration.standardSeconds(30).getMillis();

	public static String decodeParameter(String encoded) {
		return doDecode(encoded, UTF8_NAME);
	}

	/**
	 * Encodes a full web URL rather than only a parameter.
	 *
	 * @param urlString the url to encode
	 * @return the encoded URL
	 */
	public static String encodeFullUrl(String urlString) {
		try {
			final URL u = new URL(urlString);
			// The multi-argument URI constructor quotes illegal characters, and toASCIIString
			// escapes non-ASCII ones. If parsing fails, the stack trace is printed and the input
			// is returned as given.
			final URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(),
					u.getQuery(), u.getRef());
			urlString = uri.toASCIIString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return urlString;
	}

	/**
	 * Encodes a parameter value, Do not use for encoding a full URL.
	 *
	 * @param string the parameter value
	 * @return the encoded parameter value
	 */
	public static String encodeParameter(String string) {
		return doEncode(string, UTF8_NAME);
	}

	public static String formatUrlWithParams(String url, Map<String, String> urlParams) {
		// A null or empty map leaves the url as it is. For example, "x" with {"q": "a b"} gives
		// "x?q=a+b". Pair order follows the map's iteration order.
		if (urlParams != null && !urlParams.isEmpty()) {
			String formattedParams = "";
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				final String key = HttpUtils.encodeParameter(e.getKey());
				final String value = HttpUtils.encodeParameter(e.getValue());
				if (formattedParams.isEmpty()) {
					formattedParams += "?";
				} else {
					formattedParams += "&";
				}
				formattedParams += key + "=" + value;
			}
			url += formattedParams;
		}
		return url;
	}

	private static String doDecode(String encoded, String encoding) {
		try {
			return URLDecoder.decode(encoded, encoding);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is supported on every JVM, so this exception only converts a checked exception
			// into an unchecked one.
			throw new RuntimeException(e);
		}
	}

	private static String doEncode(String string, String encoding) {
		try {
			return URLEncoder.encode(string, encoding);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The private constructor prevents instantiation of this static helper class.
	 */
	private HttpUtils() {

	}
}
