/*
 * Sends the current business's details as a PUT to ServiceProviders/{id}. The id and the Business
 * object both come from the shared Config business manager in the constructor. getBody serializes
 * that object with the registry's business JSON mapper, and the reply is ignored with a true
 * result.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.business.Business;

public class UpdateBusiness extends HttpRequest<Boolean> {

    private final Business business;

    public UpdateBusiness() {
        super(HttpMethod.PUT, "ServiceProviders/" + Config.get().getBusinessManager().getBusinessId());
        // The business is looked up once here, and getBody later serializes this captured
        // reference rather than fetching it again.
        business = Config.get().getBusinessManager().getBusinessUser().getBusiness();
    }

    @Override
    public byte[] getBody() throws Exception {
        return Config.get().getJsonWebserviceRegistry().getBusinessJson()
                .write(business)
                .toString()
                .getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
}
