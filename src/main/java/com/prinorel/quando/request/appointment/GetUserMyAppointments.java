/*
 * Fetches the current user's appointments from Q_Appointments/User and decodes the JSON array
 * reply into a list of appointments.
 */
package com.prinorel.quando.request.appointment;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.appointment.Appointment;

import java.util.List;

public class GetUserMyAppointments extends HttpRequest<List<Appointment>> {
    public GetUserMyAppointments() {
        // The user id is built into the path as a query string when the object is constructed, and
        // there is no createUrlParams override. A request built before the user changes therefore
        // keeps the earlier id.
        super(HttpMethod.GET, "Q_Appointments/User?userId=" + Config.get().getUserManager().getUserId());
    }

    @Override
    protected List<Appointment> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        return JsonUtils.readList(JsonUtils.toJsonArray(data), Config.get().getJsonWebserviceRegistry().getAppointmentJson());
    }
}
