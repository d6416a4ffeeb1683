/*
 * Marks a slot as deleted through a PUT to ServiceProviderSlots/{id} rather than an HTTP DELETE.
 * The body carries only the slot id and an IsDeleted flag set to true.
 */
package com.prinorel.quando.request.businessslot;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;

import org.json.JSONObject;

public class DeleteSlot extends HttpRequest<Boolean> {

    private final long slotId;

    public DeleteSlot(long slotId) {
        super(HttpMethod.PUT, "ServiceProviderSlots/" + slotId);
        this.slotId = slotId;
    }

    @Override
    public byte[] getBody() throws Exception {
        JSONObject o = new JSONObject();
        // For slot 5 the body holds SlotID as the number 5 and IsDeleted as true.
        o.put("SlotID", slotId);
        o.put("IsDeleted", true);
        return o.toString().getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
}
