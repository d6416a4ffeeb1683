/*
 * Stores a Joda Duration as its millisecond count in a string, with null written as an empty
 * string.
 */
package com.prinorel.quando.json.convert.joda;

import com.prinorel.quando.json.JsonUtils;

import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.Duration;

public class DurationJson {

	private DurationJson() {

	}

	public static Duration read(String data) {
		// NumberUtils.toLong yields 0 for text that is not a whole number, so "abc" reads as a
		// zero duration rather than null.
		return JsonUtils.isEmpty(data) ? null : new Duration(NumberUtils.toLong(data));
	}

	public static String write(Duration object) {
		return object == null ? "" : String.valueOf(object.getMillis());
	}

}
