/*
 * Fetches, for the current locale's country, how many businesses exist per business type. The JSON
 * array is flattened into a map from type id to count.
 */
package com.prinorel.quando.request.infra;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBusinessCount extends HttpRequest<Map<Long, Integer>>
{
    /**
     * Response key holding the count for one type.
     */
    private static final String COUNT = "Totals";
    private static final String TYPE_ID = "TypeID";
    
    public GetBusinessCount()
    {
        super(HttpMethod.GET, "BusinessTypes/CountBusiness");
    }
    
    @Override
    protected Map<String, String> createUrlParams()
    {
        Map<String, String> p = new HashMap<String, String>();
        // getLocale is called with true; the country symbol is what the server filters by.
        p.put("CountrySymbol", Config.get().getLocaleManager().getLocale(true).country.symbol);
        return p;
    }
    
    @Override
    protected Map<Long, Integer> parseResponse(HttpResponse response, byte[] content) throws RuntimeException
    {
        String data = new String(content, HttpUtils.UTF8);
        Map<Long, Integer> result = parse(data);
        return result;
    }
    
    /**
     * Example: [{"TypeID":4,"Totals":12},{"TypeID":9}] yields {4=12, 9=0}, because optLong and
     * optInt fall back to 0 for missing keys.
     */
    private Map<Long, Integer> parse(String data)
    {
        try
        {
            Map<Long, Integer> result = new HashMap<Long, Integer>();
            // An empty body gives an empty map, so every type later counts as zero.
            if(!JsonUtils.isEmpty(data))
            {
                JSONArray array = new JSONArray(data);
                for(int i = 0; i < array.length(); i++)
                {
                    JSONObject o = array.getJSONObject(i);
                    // If two elements share a TypeID, the later one overwrites the earlier.
                    result.put(o.optLong(TYPE_ID), o.optInt(COUNT));
                }
            }
            return result;
        }
        catch(Exception e)
        {
            // Any failure, including a non-object element, is wrapped unchecked.
            throw new RuntimeException(e);
        }
    }
}
