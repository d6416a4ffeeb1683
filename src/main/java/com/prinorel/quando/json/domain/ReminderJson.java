/*
 * Maps a Reminder for an appointment to and from a JSON object and tags each one with a Type of
 * Appointment. read rejects anything not tagged that way. Both directions turn failures into null
 * or an empty object instead of throwing.
 */
package com.prinorel.quando.json.domain;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.convert.joda.DateTimeJson;
import com.prinorel.quando.model.Reminder;

import org.apache.commons.lang3.BooleanUtils;
import org.joda.time.DateTime;
import org.json.JSONObject;

public class ReminderJson implements JsonTypeAdapter<Reminder> {

    private static final String ALARM = "Alarm";
    private static final String APPOINTMENT_ID = "AppointmentId";
    private static final String BUSINESS_NAME = "BusinessName";
    private static final String FOR_BUSINESS = "ForBusiness";
    private static final String TYPE = "Type";
    private static final String TYPE_APPOINTMENT = "Appointment";

    /**
     * Every failure returns null: a missing or non-numeric AppointmentId, bad alarm text, or a
     * Type other than the exact, case-sensitive Appointment.
     */
    @Override
    public Reminder read(JSONObject json) {
        Reminder reminder;
        try {
            if (JsonUtils.isEmpty(json)) {
                reminder = null;
            } else {
                long appointmentId = json.getLong(APPOINTMENT_ID);
                DateTime alarm = DateTimeJson.read(JsonUtils.readString(json, ALARM));

                if (!JsonUtils.readString(json, TYPE).equals(TYPE_APPOINTMENT)) {
                    throw new RuntimeException("Invalid Type");
                }

                String businessName = JsonUtils.readString(json, BUSINESS_NAME);
                // BooleanUtils accepts values such as true, yes, on or y in any case; anything
                // else, including a missing value, gives false.
                boolean forBusiness = BooleanUtils.toBoolean(JsonUtils.readString(json, FOR_BUSINESS));

                reminder = new Reminder(appointmentId, alarm, businessName, forBusiness);
            }
        } catch (Exception e) {
            reminder = null;
        }
        return reminder;
    }

    /**
     * A null reminder, or a failure while filling, gives an empty object, which read later turns
     * into null.
     */
    @Override
    public JSONObject write(Reminder object) {
        JSONObject json;
        if (object == null) {
            json = new JSONObject();
        } else {
            try {
                json = new JSONObject();
                json.put(APPOINTMENT_ID, object.getId());
                // The alarm is written as ISO text, or as an empty string when null, which
                // DateTimeJson.read turns back into null.
                json.put(ALARM, DateTimeJson.write(object.alarm));

                json.put(TYPE, TYPE_APPOINTMENT);

                json.put(BUSINESS_NAME, object.businessName);
                json.put(FOR_BUSINESS, object.forBusiness);

            } catch (Exception e) {
                json = new JSONObject();
            }
        }
        return json;
    }

}
