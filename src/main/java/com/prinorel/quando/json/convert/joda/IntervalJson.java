/*
 * Stores a Joda Interval as a JSON object holding start and end epoch milliseconds; both
 * directions swallow errors instead of throwing.
 */
package com.prinorel.quando.json.convert.joda;

import org.joda.time.Interval;
import org.json.JSONException;
import org.json.JSONObject;

public class IntervalJson {
	
	private static final String END = "end";
	private static final String START = "start";

	private IntervalJson() {
		
	}
	
	public static Interval read(String data) {
		Interval interval = null;
		try {
			JSONObject json = new JSONObject(data);
			// Missing keys read as 0, the epoch; malformed JSON, or an end before the start,
			// leaves the result null.
			interval = new Interval(json.optLong(START), json.optLong(END));
		} catch (JSONException e) {			
		} catch (IllegalArgumentException e) {
		}
		return interval;
	}

	public static String write(Interval object) {
		// A null interval throws inside the try and ends as an empty string.
		String result = "";
		try {
			JSONObject json = new JSONObject();
			json.put(START, object.getStartMillis());
			json.put(END, object.getEndMillis());
			result = json.toString();
		} catch (Exception e) {
		}
		return result;
	}

}
