/*
 * Fetches coverage areas in the app's current language and reads the JSON array into a list using
 * the registry's coverage-area reader.
 */
package com.prinorel.quando.request.infra;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.CoverageArea;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCoverageAreas extends HttpRequest<List<CoverageArea>>
{
    public GetCoverageAreas()
    {
        super(HttpMethod.GET, "CoverageAreas");
    }
    
    @Override
    protected Map<String, String> createUrlParams()
    {
        Map<String, String> map = new HashMap<String, String>();
        // Uses the same language source as the business category request, so both localize alike.
        map.put("langSymbol", Config.get().getDataHolder().getStrings().getLanguage().getFullCode());
        return map;
    }
    
    @Override
    protected List<CoverageArea> parseResponse(HttpResponse response, byte[] content) throws RuntimeException
    {
        String data = new String(content, HttpUtils.UTF8);
        // The reader is taken from the shared JSON registry, so the element format is defined
        // there rather than here.
        List<CoverageArea> result = JsonUtils.readList(JsonUtils.toJsonArray(data), Config.get().getJsonWebserviceRegistry().getCoverageAreasJson());
        return result;
    }
}
