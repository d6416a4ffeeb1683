/*
 * Fetches Facebook data for the signed-in user, sending their id, and reads the JSON object
 * through the registry's Facebook data reader.
 */
package com.prinorel.quando.request.infra;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.FacebookData;

import java.util.HashMap;
import java.util.Map;

public class GetFacebookData extends HttpRequest<FacebookData>
{
    public GetFacebookData()
    {
        super(HttpMethod.GET, "Facebook/Basic");
    }
    
    @Override
    protected Map<String, String> createUrlParams()
    {
        Map<String, String> p = new HashMap<String, String>();
        // The id is read from the user manager when parameters are built, so it reflects the user
        // signed in at send time.
        p.put("userId", String.valueOf(Config.get().getUserManager().getUserId()));
        return p;
    }
    
    @Override
    protected FacebookData parseResponse(HttpResponse response, byte[] content) throws RuntimeException
    {
        String data = new String(content, HttpUtils.UTF8);
        // The whole body must be one JSON object; the registry reader defines which fields are
        // taken.
        return Config.get().getJsonWebserviceRegistry().getFacebookDataJson().read(JsonUtils.toJsonObject(data));
    }
}
