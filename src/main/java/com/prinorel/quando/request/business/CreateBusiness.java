/*
 * Creates a business with a POST to the service-provider path, writing the held Business through
 * the registry's business JSON mapper in getBody. parseResponse decodes the reply as UTF-8 and
 * reads it back through that same mapper, casting the result to Business.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.Business;

public class CreateBusiness extends HttpRequest<Business> {

    /**
     * This object is serialized each time getBody runs, so changes made to it before sending are
     * included in the body.
     */
    private final Business business;
    
    public CreateBusiness(Business business) {
        super(HttpMethod.POST, "ServiceProviders");
        
        this.business = business;
    }

    @Override
    public byte[] getBody() throws Exception {
        return Config.get().getJsonWebserviceRegistry().getBusinessJson().write(business).toString()
                .getBytes(HttpUtils.UTF8);
    }
    
    @Override
    protected Business parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return (Business) Config.get().getJsonWebserviceRegistry().getBusinessJson()
                .read(JsonUtils.toJsonObject(new String(content, HttpUtils.UTF8)));
    }
    
}
