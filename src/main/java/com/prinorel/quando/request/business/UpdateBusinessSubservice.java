/*
 * Replaces a business subservice on the server with a PUT to ServiceProviderServices/{id}. The id
 * is taken from the given subservice, and the same object is serialized as the UTF-8 JSON body
 * through the registry's subservice mapper. The reply is not read, and success is reported as
 * true.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.subservice.BusinessSubservice;

public class UpdateBusinessSubservice extends HttpRequest<Boolean> {

    private final BusinessSubservice subservice;

    public UpdateBusinessSubservice(BusinessSubservice subservice) {
        // The subservice must be non-null and already hold its id, because it is dereferenced here
        // to build the path.
        super(HttpMethod.PUT, "ServiceProviderServices/" + subservice.getId());
        this.subservice = subservice;
    }

    @Override
    public byte[] getBody() throws Exception {
        return Config.get().getJsonWebserviceRegistry().getBusinessSubserviceJson()
                .write(subservice)
                .toString()
                .getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
}
