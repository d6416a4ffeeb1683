/*
 * Updates a booking with a PUT to Q_AppointmentUsers whose JSON body names the appointment, the
 * booking and the user and sets CouponID to -1. The appointment id also goes in the query string,
 * and success is reported as true without reading the reply.
 */
package com.prinorel.quando.request.appointment;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.appointment.Booking;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteCouponFromBooking extends HttpRequest<Boolean> {
    private final Booking booking;

    public DeleteCouponFromBooking(Booking booking) {
        super(HttpMethod.PUT, "Q_AppointmentUsers");
        this.booking = booking;
    }

    @Override
    public byte[] getBody() throws Exception {
        JSONObject obj = new JSONObject();
        obj.put("AppointmentID", booking.getAppointmentId());
        obj.put("AppointmentUserID", booking.getId());
        obj.put("UserID", booking.getUserId());
        // CouponID is the fixed -1 rather than a value taken from the booking, so every call sends
        // the same value whatever coupon the booking holds.
        obj.put("CouponID", -1);

        return obj.toString().getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        // The appointment id is sent twice, here and as AppointmentID in the body; both values are
        // read from the same booking.
        p.put("appointmentId", String.valueOf(booking.getAppointmentId()));

        return p;
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
}
