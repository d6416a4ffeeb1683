/*
 * Stores a device token for a slot with a PUT to ServiceProviderSlots/{id}. The body carries only
 * SlotID and DeviceToken, so no other slot fields are sent. The reply is not read and true is
 * returned.
 */
package com.prinorel.quando.request.businessslot;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;

import org.json.JSONObject;

public class UpdateGcmTokenBusinessSlot extends HttpRequest<Boolean> {

    private final long slotId;
    private final String token;

    public UpdateGcmTokenBusinessSlot(long slotId, String token) {
        super(HttpMethod.PUT, "ServiceProviderSlots/" + slotId);
        this.slotId = slotId;
        this.token = token;
    }

    @Override
    public byte[] getBody() throws Exception {
        JSONObject o = new JSONObject();
        o.put("SlotID", slotId);
        // With a null token, org.json's put removes the key, leaving only SlotID in the body.
        o.put("DeviceToken", token);
        return o.toString().getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
}
