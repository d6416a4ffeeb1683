/*
 * Converts a web-service JSON object into a Subservice, reading its id, type id, title, price
 * range, duration and priority; writing is not supported and throws UnsupportedOperationException.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.subservice.Subservice;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.Duration;
import org.json.JSONObject;

public class SubserviceJsonWeb implements JsonTypeAdapter<Subservice> {

	private static final String ID = "SubServiceID";
	private static final String TYPEID = "TypeID";
	private static final String NAME = "ServiceTitle";
	private static final String PRICE_RANGE = "ServicePrice";
	private static final String DURATION_IN_MINUTES = "DurationInMinutes";
	private static final String TRANSLATED_NAME = "translatedValue";
	private static final String PRIORITY = "Priority";

	@Override
	public Subservice read(JSONObject o) {
		Subservice r;

		// Empty input yields null rather than a blank Subservice, so callers must handle null.
		if (JsonUtils.isEmpty(o)) {
			r = null;
		} else {
			r = new Subservice();

			r.setId(o.optLong(ID));
			r.setTypeId(o.optLong(TYPEID));
			// Prefer the translated title, fall back to the original one
			String title = JsonUtils.readString(o, TRANSLATED_NAME);
			if (StringUtils.isBlank(title)) {
				title = JsonUtils.readString(o, NAME);
			}
			r.setName(title);
			// The price arrives as one string and IntRange.parse turns it into a range.
			r.setPrice(IntRange.parse(JsonUtils.readString(o, PRICE_RANGE)));
			// A missing minutes field reads as 0, giving a zero-length Duration.
			r.setDuration(Duration.standardMinutes(o.optLong(DURATION_IN_MINUTES)));
			// A missing priority defaults to 0.
			r.setPriority(o.optInt(PRIORITY, 0));
		}

		return r;
	}

	@Override
	public JSONObject write(Subservice object) {
		throw new UnsupportedOperationException();
	}

}
