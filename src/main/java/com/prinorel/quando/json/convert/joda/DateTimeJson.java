/*
 * Converts Joda DateTime to and from strings, writing ISO-8601 text and writing null as an empty
 * string.
 */
package com.prinorel.quando.json.convert.joda;

import com.prinorel.quando.json.JsonUtils;

import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.DateTime;

public class DateTimeJson {

	private DateTimeJson() {

	}

	public static DateTime read(String data) {
		// Numeric text is read as epoch milliseconds, so "1000" is one second after the epoch;
		// other text is parsed as ISO and throws if it is invalid.
		return JsonUtils.isEmpty(data) ? null : NumberUtils.isNumber(data) ? new DateTime(NumberUtils.toLong(data)) : new DateTime(data);
	}

	public static String write(DateTime object) {
		return object == null ? "" : object.toString();
	}
}
