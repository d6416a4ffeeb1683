/*
 * Links a subservice to a business slot by posting a SlotService to ServiceProviderSlotServices.
 * Callers either pass a prepared SlotService or just the two ids, in which case the first
 * constructor builds one. getBody serializes it with the registry's slot-service mapper, and the
 * reply is ignored with a true result.
 */
package com.prinorel.quando.request.businessslot;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.SlotService;

public class CreateSlotServiceRelation extends HttpRequest<Boolean> {

    private final SlotService slotService;

    public CreateSlotServiceRelation(long slotId, long businessSubserviceId) {
        super(HttpMethod.POST, "ServiceProviderSlotServices");

        final BusinessSubservice service = new BusinessSubservice();
        service.setId(businessSubserviceId);
        // The relation is built from the subservice id and then given the slot id, so both ids
        // reach the serialized body.
        final SlotService s = new SlotService(businessSubserviceId);
        s.setSlotId(slotId);
        this.slotService = s;
    }

    public CreateSlotServiceRelation(SlotService slotService) {
        super(HttpMethod.POST, "ServiceProviderSlotServices");
        this.slotService = slotService;
    }

    @Override
    public byte[] getBody() throws Exception {
        String data = Config.get().getJsonWebserviceRegistry().getSlotServiceJson()
                .write(slotService)
                .toString();

        return data.getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
}
