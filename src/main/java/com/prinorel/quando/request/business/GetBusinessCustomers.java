/*
 * Lists the users who are customers of one business, using the user search path with the business
 * id as a query parameter. The reply must be a JSON array, and each element is read with the
 * registry's user mapper.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.user.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetBusinessCustomers extends HttpRequest<List<User>> {

    private final long businessId;
    
    public GetBusinessCustomers() {
        super(HttpMethod.GET, "Users/Search");
        // The current business id is captured here, once. A later change in the business manager
        // does not alter this request.
        this.businessId = Config.get().getBusinessManager().getBusinessId();
    }
    
    public GetBusinessCustomers(long businessId) {
        super(HttpMethod.GET, "Users/Search");
        this.businessId = businessId;
    }
    
    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> map = new HashMap<>();
        
        map.put("serviceProviderId", String.valueOf(businessId));
        
        return map;
    }

    @Override
    protected List<User> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        return JsonUtils.readList(JsonUtils.toJsonArray(data), Config.get().getJsonWebserviceRegistry().getUserJson());
    }
    
}
