/*
 * Looks up an appointment by booking id: it sends the id as the appointmentUserId query parameter
 * on Q_Appointments and reads the JSON object reply into an Appointment.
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

public class GetAppointmentByBooking extends HttpRequest<Appointment> {
    /**
     * Sent under the appointmentUserId query name, the same resource name that CreateBooking posts
     * bookings to.
     */
    private final long bookingId;

    public GetAppointmentByBooking(long bookingId) {
        super(HttpMethod.GET, "Q_Appointments");

        this.bookingId = bookingId;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        p.put("appointmentUserId", String.valueOf(bookingId));

        return p;
    }

    @Override
    protected Appointment parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);

        // The reply must be a single JSON object, so one booking id yields at most one
        // Appointment.
        return Config.get().getJsonWebserviceRegistry().getAppointmentJson()
                .read(JsonUtils.toJsonObject(data));
    }
}
