/*
 * Lists the appointments of one slot within a time interval with a GET to Q_Appointments/Cal,
 * sending the slot id and the interval bounds as query parameters. The JSON array reply is read
 * into a list of Appointment with the registry's appointment converter.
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

public class GetAppointmentsForSlot extends HttpRequest<List<Appointment>> {
    private final long slotId;
    /**
     * A Joda Interval is immutable, so the bounds sent are fixed when the request is constructed.
     */
    private final Interval requested;

    public GetAppointmentsForSlot(long slotId, Interval requested) {
        super(HttpMethod.GET, "Q_Appointments/Cal");

        this.slotId = slotId;
        this.requested = requested;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        p.put("slotId", String.valueOf(slotId));
        // Both bounds go out as ISO-8601 text from DateTime.toString, including the zone offset,
        // so the server receives each bound together with its offset.
        p.put("fromTime", requested.getStart().toString());
        p.put("toTime", requested.getEnd().toString());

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
