/*
 * Fetches the current user's upcoming appointments from the UserHome endpoint and decodes the JSON
 * array reply into appointments. It differs from GetUserHomeAppointments only by the
 * onlyFuture=true parameter.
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

public class GetUserFutureAppointments extends HttpRequest<List<Appointment>> {
    public GetUserFutureAppointments() {
        super(HttpMethod.GET, "Q_Appointments/UserHome");
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        // The user id is read from Config each time the parameters are built rather than stored at
        // construction, so it reflects whichever user Config holds at that moment.
        p.put("userId", String.valueOf(Config.get().getUserManager().getUserId()));
        p.put("onlyFuture", "true");
        return p;
    }

    @Override
    protected List<Appointment> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        return JsonUtils.readList(JsonUtils.toJsonArray(data), Config.get().getJsonWebserviceRegistry().getAppointmentJson());
    }
}
