/*
 * Fetches a single business by id with a GET on its resource path and parses the reply with the
 * registry's business JSON mapper.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.Business;

public class GetBusiness extends HttpRequest<Business> {

    public GetBusiness() {
        // This form reads the current business id from the business manager once, when the request
        // is built. A later change of that id does not affect this request.
        super(HttpMethod.GET, "ServiceProviders/" + Config.get().getBusinessManager().getBusinessId());
    }
    
    public GetBusiness(long businessId) {
        super(HttpMethod.GET, "ServiceProviders/" + businessId);
    }

    @Override
    protected Business parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        Business result = (Business) Config.get().getJsonWebserviceRegistry().getBusinessJson()
                .read(JsonUtils.toJsonObject(data));
        
        return result;
    }
    
}
