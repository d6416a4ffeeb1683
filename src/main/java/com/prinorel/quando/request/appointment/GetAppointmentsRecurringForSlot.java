/*
 * Queries Q_Appointments/CalRecurring for one slot within a time interval, sending the slot id and
 * interval bounds as query parameters, and reads the JSON array reply into a list of Appointment.
 * The request shape and the parsing match GetAppointmentsForSlot; only the endpoint path differs.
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

public class GetAppointmentsRecurringForSlot extends HttpRequest<List<Appointment>> {
    private final long slotId;
    /**
     * A Joda Interval is immutable, so the bounds sent are fixed when the request is constructed.
     */
    private final Interval requested;

    public GetAppointmentsRecurringForSlot(long slotId, Interval requested) {
        super(HttpMethod.GET, "Q_Appointments/CalRecurring");

        this.slotId = slotId;
        this.requested = requested;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        p.put("slotId", String.valueOf(slotId));
        // Both bounds are rendered by DateTime.toString as ISO-8601 text with the zone offset.
        p.put("fromTime", requested.getStart().toString());
        p.put("toTime", requested.getEnd().toString());

        return p;
    }

    @Override
    protected List<Appointment> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);

        // The reply must be a JSON array, and each element is read with the registry's appointment
        // converter.
        return JsonUtils.readList(
                JsonUtils.toJsonArray(data),
                Config.get().getJsonWebserviceRegistry().getAppointmentJson());
    }
}
