/*
 * Loads one appointment for a given user by sending both ids as GET parameters to Q_Appointments.
 * The reply is decoded with the registry's appointment reader.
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
import java.util.Map;

public class GetUserAppointment extends HttpRequest<Appointment> {
    private final long appointmentId;
    private final long userId;

    public GetUserAppointment(long appointmentId, long userId) {
        super(HttpMethod.GET, "Q_Appointments");

        this.appointmentId = appointmentId;
        this.userId = userId;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        p.put("appointmentId", String.valueOf(appointmentId));
        p.put("userId", String.valueOf(userId));
        return p;
    }

    @Override
    protected Appointment parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        // The reply must be a single JSON object, not an array as in the list requests. The
        // registry in Config supplies the same appointment reader those requests use.
        return Config.get().getJsonWebserviceRegistry().getAppointmentJson().read(JsonUtils.toJsonObject(data));
    }
}
