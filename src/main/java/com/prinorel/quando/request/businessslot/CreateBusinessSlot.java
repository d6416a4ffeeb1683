/*
 * Creates a business slot by posting it to ServiceProviderSlots and returns the slot as the server
 * sends it back. The registry's business slot mapper both writes the request body and reads the
 * reply, so one JSON format serves both directions.
 */
package com.prinorel.quando.request.businessslot;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.BusinessSlot;

public class CreateBusinessSlot extends HttpRequest<BusinessSlot> {

    private final BusinessSlot slot;

    public CreateBusinessSlot(BusinessSlot slot) {
        super(HttpMethod.POST, "ServiceProviderSlots");
        this.slot = slot;
    }

    @Override
    public byte[] getBody() throws Exception {
        String write = Config.get().getJsonWebserviceRegistry().getBusinessSlotJson()
                .write(slot)
                .toString();

        return write.getBytes(HttpUtils.UTF8);
    }

    @Override
    protected BusinessSlot parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        // The reply bytes are decoded as UTF-8 and parsed into a JSON object, then mapped back to
        // a BusinessSlot.
        String data = new String(content, HttpUtils.UTF8);

        // The cast relies on the business slot mapper's read returning a BusinessSlot.
        return (BusinessSlot) Config.get().getJsonWebserviceRegistry().getBusinessSlotJson()
                .read(JsonUtils.toJsonObject(data));
    }
}
