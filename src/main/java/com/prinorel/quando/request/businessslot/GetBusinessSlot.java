/*
 * Fetches one business slot with a GET to ServiceProviderSlots/{id}. The UTF-8 JSON reply is
 * turned into a BusinessSlot by the registry's business slot mapper, the same one
 * CreateBusinessSlot uses. The id only forms the path and is not kept as a field.
 */
package com.prinorel.quando.request.businessslot;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.BusinessSlot;

public class GetBusinessSlot extends HttpRequest<BusinessSlot> {

    public GetBusinessSlot(long id) {
        super(HttpMethod.GET, "ServiceProviderSlots/" + id);
    }

    @Override
    protected BusinessSlot parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        final String data = new String(content, HttpUtils.UTF8);
        return (BusinessSlot) Config.get().getJsonWebserviceRegistry().getBusinessSlotJson()
                .read(JsonUtils.toJsonObject(data));
    }
}
