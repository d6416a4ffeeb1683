/*
 * Fetches the server key from the relative path Version/ServerKey and returns the body text with
 * every double quote removed, so "\"abc\"" becomes abc. An invalid response gives an empty string.
 */
package com.prinorel.quando.request.infra;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;

import org.apache.commons.lang3.StringUtils;

public class GetServerKey extends HttpRequest<String>
{
	public GetServerKey()
	{
		super(HttpMethod.GET, "Version/ServerKey");
	}

	@Override
	protected String parseInvalidResponse(HttpResponse response, byte[] content)
	{
		return "";
	}

	@Override
	protected String parseResponse(HttpResponse response, byte[] content) throws RuntimeException
	{
		return StringUtils.remove(new String(content, HttpUtils.UTF8), "\"");
	}
}
