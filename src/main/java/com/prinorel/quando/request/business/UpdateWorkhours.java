/*
 * Posts a business's working hours to ServiceProviders/Workhours. The Workhours object is
 * serialized as the JSON body through the registry's workhours mapper. The business it belongs to
 * travels separately as the serviceProviderId URL parameter, not in the path or body. The reply is
 * ignored and the result is true.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.datetime.Workhours;

import java.util.HashMap;
import java.util.Map;

public class UpdateWorkhours extends HttpRequest<Boolean> {

    private final long businessId;
    private final Workhours workhours;

    public UpdateWorkhours(long businessId, Workhours workhours) {
        super(HttpMethod.POST, "ServiceProviders/Workhours");
        this.businessId = businessId;
        this.workhours = workhours;
    }

    @Override
    public byte[] getBody() throws Exception {
        String data = Config.get().getJsonWebserviceRegistry().getWorkhoursJson()
                .write(workhours)
                .toString();

        return data.getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        // A business id of 17 gives the parameter serviceProviderId with the value "17".
        p.put("serviceProviderId", String.valueOf(businessId));
        return p;
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
}
