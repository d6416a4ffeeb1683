/*
 * Sends an appointment to the server with a PUT to Q_Appointments/{id}. The body is the registry's
 * JSON form of the appointment, encoded as UTF-8.
 */
package com.prinorel.quando.request.appointment;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.appointment.Appointment;

public class UpdateAppointment extends HttpRequest<Boolean> {
    private final Appointment appointment;

    public UpdateAppointment(Appointment appointment) {
        // The id is fixed into the path at construction, but the body is written from the same
        // object when getBody runs. Changing the appointment's id later therefore changes the body
        // but not the target.
        super(HttpMethod.PUT, "Q_Appointments/" + appointment.getId());

        this.appointment = appointment;
    }

    @Override
    public byte[] getBody() throws Exception {
        return Config.get().getJsonWebserviceRegistry().getAppointmentJson().write(appointment).toString().getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        // The reply content is ignored, and true is returned for any response that reaches this
        // method.
        return true;
    }
}
