/*
 * Lists a business's appointments within a time interval by sending the business id and the
 * interval bounds to Q_Appointments/UserSP. The JSON array reply is read into a list of
 * Appointment with the registry's appointment converter.
 */
package com.prinorel.quando.request.appointment;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.appointment.Appointment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.Interval;

public class GetAppointmentsForBusiness extends HttpRequest<List<Appointment>> {
    private final long businessId;
    /**
     * A Joda Interval is immutable, so the bounds sent are fixed when the request is constructed.
     */
    private final Interval bounds;

    public GetAppointmentsForBusiness(long businessId, Interval bounds) {
        super(HttpMethod.GET, "Q_Appointments/UserSP");

        this.businessId = businessId;
        this.bounds = bounds;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        p.put("serviceProviderId", String.valueOf(businessId));
        // Both bounds come from one Interval, so start is never after end, and each is rendered by
        // DateTime.toString as ISO-8601 text with the zone offset.
        p.put("fromTime", bounds.getStart().toString());
        p.put("toTime", bounds.getEnd().toString());
        // Always sent as the literal text false; this class offers no way to include pending
        // appointments.
        p.put("includePending", "false");

        return p;
    }

    @Override
    protected List<Appointment> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);

        // The reply must be a JSON array, and each element is read with the same appointment
        // converter.
        return JsonUtils.readList(
                JsonUtils.toJsonArray(data),
                Config.get().getJsonWebserviceRegistry().getAppointmentJson());
    }
}
