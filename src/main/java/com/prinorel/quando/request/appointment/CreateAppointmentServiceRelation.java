/*
 * Links an appointment to one business subservice by posting a JSON body with the appointment id,
 * the subservice id, a discount percentage and whether the business added the link. Success is
 * reported as true without reading the reply.
 */
package com.prinorel.quando.request.appointment;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;

import org.json.JSONObject;

public class CreateAppointmentServiceRelation extends HttpRequest<Boolean> {
    private final long aptId;

    private final long businessSubserviceId;

    /**
     * Sent as DiscountPercentage, so it is a whole percentage, e.g. 15 for fifteen percent; no
     * range check is made here.
     */
    private final int discount;

    /**
     * Sent as the AddedBySP flag in the body.
     */
    private final boolean createdByBusiness;

    public CreateAppointmentServiceRelation(long aptId, long businessSubserviceId, int discount, boolean createdByBusiness) {
        super(HttpMethod.POST, "Q_AppointmentSubServices");

        this.aptId = aptId;
        this.businessSubserviceId = businessSubserviceId;
        this.discount = discount;
        this.createdByBusiness = createdByBusiness;
    }

    @Override
    public byte[] getBody() throws Exception {
        JSONObject o = new JSONObject();
        o.put("AppointmentID", aptId);
        // The subservice id goes out under the ServiceProviderServiceID key, not under a
        // subservice name.
        o.put("ServiceProviderServiceID", businessSubserviceId);
        o.put("DiscountPercentage", discount);
        o.put("AddedBySP", createdByBusiness);

        return o.toString().getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
}
