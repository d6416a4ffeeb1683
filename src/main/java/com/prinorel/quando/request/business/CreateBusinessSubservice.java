/*
 * Creates a service offered by a business with a POST to the provider-services path. getBody
 * writes the held subservice through the registry's subservice JSON mapper. parseResponse decodes
 * the UTF-8 reply and reads it back through that mapper.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.subservice.BusinessSubservice;

public class CreateBusinessSubservice extends HttpRequest<BusinessSubservice> {

    private final BusinessSubservice subservice;
    
    public CreateBusinessSubservice(BusinessSubservice subservice) {
        super(HttpMethod.POST, "ServiceProviderServices");
        
        this.subservice = subservice;
    }

    @Override
    public byte[] getBody() throws Exception {
        return Config.get().getJsonWebserviceRegistry().getBusinessSubserviceJson().write(subservice).toString()
                .getBytes(HttpUtils.UTF8);
    }
    
    @Override
    protected BusinessSubservice parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        // The reply must be a single JSON object, not an array, and the cast relies on the
        // subservice mapper producing a BusinessSubservice.
        return (BusinessSubservice) Config.get().getJsonWebserviceRegistry().getBusinessSubserviceJson()
                .read(JsonUtils.toJsonObject(data));
    }
    
}
