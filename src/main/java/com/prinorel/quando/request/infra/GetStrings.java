package com.prinorel.quando.request.infra;

import com.prinorel.quando.config.Language;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads translation strings for one language from Translations/Basic, passing that language's full
 * code as langSymbol. The reply is a flat JSON object, and each of its keys is copied into a
 * key-to-value map. Unlike the other requests here, a parse failure is rethrown as a
 * RuntimeException, and no empty result is returned.
 */
public class GetStrings extends HttpRequest<Map<String, String>>
{
	private final Language language;
	
	public GetStrings(Language language)
	{
		super(HttpMethod.GET, "Translations/Basic");
		this.language = language;
	}

	@Override
	protected Map<String, String> createUrlParams()
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("langSymbol", language.getFullCode());
		return map;
	}

	@Override
	protected Map<String, String> parseResponse(HttpResponse response, byte[] content) throws RuntimeException
	{
		try
		{
			String data = new String(content, HttpUtils.UTF8);

			Map<String, String> result = new HashMap<String, String>();
			JSONObject o = new JSONObject(data);
			// In org.json, names() returns null for an object with no keys, so an empty reply such
			// as {} fails on names.length() and is rethrown.
			JSONArray names = o.names();
			for (int i=0; i<names.length(); i++)
			{
				String key = names.getString(i);
				String value = o.getString(key);
				result.put(key, value);
			}
			return result;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
