/*
 * Sends a DELETE to Q_AppointmentSubservices that names the appointment by a query parameter
 * rather than in the path, and reports true without reading the reply.
 */
package com.prinorel.quando.request.appointment;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

public class DeleteAppointmentServices extends HttpRequest<Boolean> {
    private final long appointmentId;

    public DeleteAppointmentServices(long appointmentId) {
        super(HttpMethod.DELETE, "Q_AppointmentSubservices");
        this.appointmentId = appointmentId;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        // The appointment id travels as the appointmentId query parameter, as its decimal string.
        p.put("appointmentId", String.valueOf(appointmentId));

        return p;
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
}
