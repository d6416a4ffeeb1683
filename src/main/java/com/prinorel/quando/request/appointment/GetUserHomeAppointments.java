/*
 * Fetches the current user's appointments from the UserHome endpoint with only a userId parameter.
 * The JSON array reply is decoded with the registry's appointment reader.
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

public class GetUserHomeAppointments extends HttpRequest<List<Appointment>> {
    public GetUserHomeAppointments() {
        super(HttpMethod.GET, "Q_Appointments/UserHome");
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        // No onlyFuture parameter is sent, which is what separates this request from
        // GetUserFutureAppointments. Which appointments come back without that filter is up to the
        // server.
        p.put("userId", String.valueOf(Config.get().getUserManager().getUserId()));
        return p;
    }

    @Override
    protected List<Appointment> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        return JsonUtils.readList(JsonUtils.toJsonArray(data), Config.get().getJsonWebserviceRegistry().getAppointmentJson());
    }
}
