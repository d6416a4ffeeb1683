/*
 * Reads a coverage area, an id plus its translated name, from web-service JSON. Writing is
 * unsupported.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.CoverageArea;

import org.json.JSONObject;

public class CoverageAreaJsonWeb implements JsonTypeAdapter<CoverageArea>{
	
	private static final String AREA_ID = "AreaID";
	private static final String TRANSLATED_VALUE = "translatedValue";
	
	@Override
	public CoverageArea read(JSONObject json) {
		if(JsonUtils.isEmpty(json)) {
			return null;
		}
		long id = json.optLong(AREA_ID);
		// optString is used here rather than JsonUtils.readString, so a missing name becomes an
		// empty string.
		String name = json.optString(TRANSLATED_VALUE);
		return new CoverageArea(id, name);
	}

	@Override
	public JSONObject write(CoverageArea object) {
		throw new UnsupportedOperationException();
	}
}
