/*
 * Marks an appointment deleted with a PUT to the appointment's own URL. The JSON body carries the
 * id and IsDeleted set to true, and success is reported as true without reading the reply.
 */
package com.prinorel.quando.request.appointment;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;

import org.json.JSONObject;

public class DeleteAppointment extends HttpRequest<Boolean> {
    /**
     * Used both in the URL path and as AppointmentID in the body, so the two values always match.
     */
    private final long id;

    public DeleteAppointment(long id) {
        super(HttpMethod.PUT, "Q_Appointments/" + id);

        this.id = id;
    }

    @Override
    public byte[] getBody() throws Exception {
        JSONObject o = new JSONObject();
        o.put("AppointmentID", id);
        o.put("IsDeleted", true);

        return o.toString().getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
}
