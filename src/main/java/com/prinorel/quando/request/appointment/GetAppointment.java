/*
 * Fetches one appointment by the id placed in the URL path, and reads the JSON object reply into
 * an Appointment with the registry's appointment converter.
 */
package com.prinorel.quando.request.appointment;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.appointment.Appointment;

public class GetAppointment extends HttpRequest<Appointment> {

    public GetAppointment(long appointmentId) {
        super(HttpMethod.GET, "Q_Appointments/" + appointmentId);
    }

    @Override
    protected Appointment parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);

        // The reply must be a single JSON object, not an array.
        return Config.get().getJsonWebserviceRegistry().getAppointmentJson()
                .read(JsonUtils.toJsonObject(data));
    }
}
