/*
 * Converts Joda LocalDate to and from strings, writing yyyy-MM-dd and writing null as an empty
 * string.
 */
package com.prinorel.quando.json.convert.joda;

import com.prinorel.quando.json.JsonUtils;

import org.joda.time.LocalDate;
import org.joda.time.format.ISODateTimeFormat;

public class LocalDateJson {

    private LocalDateJson() {
        // static access only
    }

    public static LocalDate read(String data) {
        // The parser also accepts a date followed by a time part and drops the time, so a full
        // timestamp string yields only its date.
        return JsonUtils.isEmpty(data) ? null : ISODateTimeFormat.dateOptionalTimeParser().parseLocalDate(data);
    }

    public static String write(LocalDate object) {
        return object == null ? "" : object.toString();
    }
}
