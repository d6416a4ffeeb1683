/*
 * Deletes a subservice by sending a PUT to its own resource path with a body that sets its deleted
 * flag, rather than by sending a DELETE. The reply content is ignored.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.subservice.BusinessSubservice;

import org.json.JSONObject;

public class DeleteBusinessSubservice extends HttpRequest<Boolean> {

    private final BusinessSubservice subservice;
    
    public DeleteBusinessSubservice(BusinessSubservice subservice) {
        // The subservice must be non-null here, because its id is read to build the path before
        // the field is set.
        super(HttpMethod.PUT, "ServiceProviderServices/" + subservice.getId());
        
        this.subservice = subservice;
    }

    @Override
    public byte[] getBody() throws Exception {
        JSONObject o = new JSONObject();
        // The id appears both in the path and in the body.
        o.put("ServiceProviderServiceID", subservice.getId());
        o.put("IsDeleted", true);
        
        return o.toString().getBytes(HttpUtils.UTF8);
    }
    
    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
    
}
