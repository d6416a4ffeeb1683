/*
 * Converts Joda LocalTime to and from strings for JSON.
 */
package com.prinorel.quando.json.convert.joda;

import com.prinorel.quando.json.JsonUtils;

import org.joda.time.LocalTime;
import org.joda.time.format.ISODateTimeFormat;

public class LocalTimeJson {

    private LocalTimeJson() {

    }

    public static LocalTime read(String data) {
        return JsonUtils.isEmpty(data) ? null : new LocalTime(data);
    }

    public static String write(LocalTime object) {
        // Writes hours and minutes only, as HH:mm, so seconds and milliseconds are lost on a round
        // trip through read.
        return object == null ? "" : object.toString(ISODateTimeFormat.hourMinute());
    }

}
