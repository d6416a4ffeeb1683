/*
 * Links a user to a business as a registered customer with a GET that carries both ids as query
 * parameters. The reply content is ignored.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

public class LinkBusinessCustomer extends HttpRequest<Boolean> {

    private final long businessId;
    private final long userId;
    
    public LinkBusinessCustomer(long businessId, long userId) {
        super(HttpMethod.GET, "Q_UsersRegisteredBusiness");
        
        this.businessId = businessId;
        this.userId = userId;
    }
    
    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        
        p.put("serviceProviderId", String.valueOf(businessId));
        p.put("userId", String.valueOf(userId));
        
        return p;
    }
    
    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        // This returns true whatever the content holds, so the result carries no information from
        // the reply body.
        return true;
    }
 
}
