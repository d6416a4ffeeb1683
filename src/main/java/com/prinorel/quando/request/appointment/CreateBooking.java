/*
 * Creates a booking by posting it as JSON to Q_AppointmentUsers. The JSON object reply is read
 * back into a Booking with the same registry converter that wrote the body.
 */
package com.prinorel.quando.request.appointment;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.appointment.Booking;

public class CreateBooking extends HttpRequest<Booking> {

    private final Booking booking;

    public CreateBooking(Booking booking) {
        super(HttpMethod.POST, "Q_AppointmentUsers");

        this.booking = booking;
    }

    @Override
    public byte[] getBody() throws Exception {
        // The booking is serialised each time the body is requested, not in the constructor, so
        // the JSON reflects the object's state at that moment.
        String data = Config.get().getJsonWebserviceRegistry().getBookingJson()
                .write(booking).toString();

        return data.getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Booking parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);

        // The returned Booking is built from the reply, not from the booking field, which this
        // request leaves untouched.
        return Config.get().getJsonWebserviceRegistry().getBookingJson()
                .read(JsonUtils.toJsonObject(data));
    }
}
