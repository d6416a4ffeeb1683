/*
 * Changes only a slot's manager flag with a PUT to ServiceProviderSlots/{id}. The body holds just
 * the slot id and IsManager, unlike UpdateBusinessSlot, which sends the full slot.
 */
package com.prinorel.quando.request.businessslot;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.business.BusinessSlot;

import org.json.JSONObject;

public class UpdateBusinessSlotIsManager extends HttpRequest<Boolean> {

    private final BusinessSlot slot;

    public UpdateBusinessSlotIsManager(BusinessSlot slot) {
        super(HttpMethod.PUT, "ServiceProviderSlots/" + slot.getId());
        this.slot = slot;
    }

    @Override
    public byte[] getBody() throws Exception {
        JSONObject o = new JSONObject();
        o.put("SlotID", slot.getId());
        // The flag is read from the slot when getBody runs, not in the constructor, so it must be
        // set on the slot before the body is built.
        o.put("IsManager", slot.isManager());
        return o.toString().getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
}
