/*
 * Removes the link between a slot and a subservice with a DELETE to ServiceProviderSlotServices.
 * UpdateSlotServiceRelation addresses a relation by its own id in the path. This request instead
 * names it by the slot id and subservice id as URL parameters, and yields true without reading the
 * reply.
 */
package com.prinorel.quando.request.businessslot;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

public class DeleteSlotServiceRelation extends HttpRequest<Boolean> {

    private final long slotId;
    private final long businessSubserviceId;

    public DeleteSlotServiceRelation(long slotId, long businessSubserviceId) {
        super(HttpMethod.DELETE, "ServiceProviderSlotServices");
        this.slotId = slotId;
        this.businessSubserviceId = businessSubserviceId;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        final Map<String, String> map = new HashMap<>();
        map.put("slotId", String.valueOf(slotId));
        // The subservice id goes under the serviceProviderServiceId parameter name.
        map.put("serviceProviderServiceId", String.valueOf(businessSubserviceId));
        return map;
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
}
