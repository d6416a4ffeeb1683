/*
 * Maps a DeviceCalendar to and from a JSON object with an id and a name.
 */
package com.prinorel.quando.json.domain;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.DeviceCalendar;

import org.json.JSONObject;

public class DeviceCalendarJson implements JsonTypeAdapter<DeviceCalendar> {

    private static final String ID = "id";
    private static final String NAME = "name";

    /**
     * Returns null for an empty object; a missing id or name becomes an empty string through
     * optString rather than null.
     */
    @Override
    public DeviceCalendar read(JSONObject json) {

        DeviceCalendar calendar;

        if (JsonUtils.isEmpty(json)) {
            calendar = null;
        } else {
            String id = json.optString(ID);
            String name = json.optString(NAME);
            calendar = new DeviceCalendar(id, name);
        }
        return calendar;
    }

    /**
     * Never returns null: a null calendar, or any failure while filling, gives an empty object,
     * and a null id or name leaves its key out.
     */
    @Override
    public JSONObject write(DeviceCalendar object) {
        JSONObject json;
        try {
            if (object == null)
                json = new JSONObject();
            else {
                json = new JSONObject();
                json.put(ID, object.getId());
                json.put(NAME, object.getName());
            }
        } catch (Exception e) {
            json = new JSONObject();
        }
        return json;
    }
}
