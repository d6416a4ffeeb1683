/*
 * Fetches several businesses by id in one GET on the service-provider path. The ids are joined
 * with semicolons into one query parameter, and the JSON array reply is read into a list with the
 * business mapper.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.utils.StrJoiner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetBusinessesById extends HttpRequest<List<Business>> {

    private final List<Long> ids;
    
    public GetBusinessesById(List<Long> ids) {
        super(HttpMethod.GET, "ServiceProviders");
        
        // The list is kept by reference and joined only when the parameters are built. Changes
        // made to it before then are included in the request.
        this.ids = ids;
    }
    
    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> map = new HashMap<>();
        
        map.put("ids", StrJoiner.on(";").join(ids));
        
        return map;
    }
    
    @Override
    protected List<Business> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        // The reply must be a JSON array; a single object does not fit this path.
        List<Business> result = JsonUtils.readList(JsonUtils.toJsonArray(data), Config.get().getJsonWebserviceRegistry().getBusinessJson());
        
        return result;
    }
    
}
