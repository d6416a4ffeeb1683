/*
 * Sends a booking to the server with a PUT to Q_AppointmentUsers. The body carries the booking's
 * JSON and the appointmentId URL parameter carries its appointment id.
 */
package com.prinorel.quando.request.appointment;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.appointment.Booking;

import java.util.HashMap;
import java.util.Map;

public class UpdateBooking extends HttpRequest<Boolean> {
    private final Booking booking;

    public UpdateBooking(Booking booking) {
        super(HttpMethod.PUT, "Q_AppointmentUsers");

        this.booking = booking;
    }

    @Override
    public byte[] getBody() throws Exception {
        // The booking is serialized with the registry's booking writer each time getBody is
        // called, so later changes to the booking show up in the body.
        String data = Config.get().getJsonWebserviceRegistry().getBookingJson().write(booking).toString();
        return data.getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        // The appointment id is read from the booking when the parameters are built, so it must be
        // set on the booking before sending.
        p.put("appointmentId", String.valueOf(booking.getAppointmentId()));
        return p;
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        // Returns true whatever the response content.
        return true;
    }
}
