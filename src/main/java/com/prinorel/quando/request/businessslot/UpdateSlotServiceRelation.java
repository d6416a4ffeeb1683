/*
 * Updates an existing slot-to-subservice link with a PUT to
 * ServiceProviderSlotServices/{relationId}. The SlotService is serialized with the same mapper
 * CreateSlotServiceRelation uses, and the reply is ignored with a true result.
 */
package com.prinorel.quando.request.businessslot;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.subservice.SlotService;

public class UpdateSlotServiceRelation extends HttpRequest<Boolean> {

    private final SlotService slotService;

    public UpdateSlotServiceRelation(SlotService slotService) {
        // The path uses the relation's own id rather than the slot or subservice id. The
        // SlotService must therefore already carry its relation id.
        super(HttpMethod.PUT, "ServiceProviderSlotServices/" + slotService.getRelationId());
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
