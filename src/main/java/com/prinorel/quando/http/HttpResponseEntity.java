/*
 * The response body stream and content metadata, filled by the connector.
 */
package com.prinorel.quando.http;

import java.io.InputStream;

public class HttpResponseEntity {
	public long contentLength;
	public String contentEncoding;
	public String contentType;
	public InputStream inputStream;
}
