package com.prinorel.quando.request.infra;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.subservice.Subservice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the list of subservices from SubServices. langSymbol comes from the language of the
 * strings held in Config's data holder at the moment the URL parameters are built. parseResponse
 * turns the body into a JSON array and reads each element with the subservice reader from the JSON
 * webservice registry. Parse errors are not caught here and propagate to the caller.
 */
public class GetSubservices extends HttpRequest<List<Subservice>>
{
	public GetSubservices()
	{
		super(HttpMethod.GET, "SubServices");
	}
	
	@Override
	protected Map<String, String> createUrlParams()
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("langSymbol", Config.get().getDataHolder().getStrings().getLanguage().getFullCode());
		return map;
	}

	@Override
	protected List<Subservice> parseResponse(HttpResponse response, byte[] content) throws RuntimeException
	{
		String data = new String(content, HttpUtils.UTF8);
		List<Subservice> result = JsonUtils.readList(JsonUtils.toJsonArray(data), Config.get().getJsonWebserviceRegistry().getSubserviceJson());
		return result;
	}
}
