/*
 * Sends a PUT to ServiceProviderSlots/{id} with the whole slot serialized as JSON. The result is
 * true without reading the reply.
 */
package com.prinorel.quando.request.businessslot;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.business.BusinessSlot;

public class UpdateBusinessSlot extends HttpRequest<Boolean> {

    private final BusinessSlot slot;

    public UpdateBusinessSlot(BusinessSlot slot) {
        super(HttpMethod.PUT, "ServiceProviderSlots/" + slot.getId());
        this.slot = slot;
    }

    @Override
    public byte[] getBody() throws Exception {
        // A slot whose id equals the business manager's own slot id is written with the device
        // slot mapper, and any other slot with the plain business slot mapper. If the manager's
        // slot id is 8, updating slot 8 uses the device mapper and slot 9 uses the plain one.
        return (slot.getId() == Config.get().getBusinessManager().getSlotId())
                ? Config.get().getJsonWebserviceRegistry().getBusinessSlotDeviceJson()
                .write(slot)
                .toString()
                .getBytes(HttpUtils.UTF8)
                : Config.get().getJsonWebserviceRegistry().getBusinessSlotJson()
                .write(slot)
                .toString()
                .getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
}
