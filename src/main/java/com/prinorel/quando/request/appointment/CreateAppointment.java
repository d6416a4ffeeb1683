/*
 * Creates an appointment by posting it as JSON to Q_Appointments and reads the JSON object reply
 * back into an Appointment. The same registry converter writes the request body and reads the
 * response, so a change to its field mapping affects both directions.
 */
package com.prinorel.quando.request.appointment;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.appointment.Appointment;

public class CreateAppointment extends HttpRequest<Appointment> {
    private final Appointment apt;

    public CreateAppointment(Appointment apt) {
        super(HttpMethod.POST, "Q_Appointments");

        this.apt = apt;
    }

    @Override
    public byte[] getBody() throws Exception {
        // The appointment is serialised each time the body is requested, not in the constructor,
        // so the JSON reflects the object's state at that moment.
        String data = Config.get().getJsonWebserviceRegistry().getAppointmentJson()
                .write(apt).toString();

        return data.getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Appointment parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);

        // The result is built from the reply and apt is not updated here, so callers must use the
        // returned value.
        return Config.get().getJsonWebserviceRegistry().getAppointmentJson().read(JsonUtils.toJsonObject(data));
    }
}
