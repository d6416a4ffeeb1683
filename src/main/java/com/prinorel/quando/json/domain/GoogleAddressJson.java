/*
 * Parses a geocoding-style response into a list of Address values, each holding coordinates and a
 * short label. Results are read only when the top-level status is OK, ignoring case. Each entry
 * passes through parseObj, which drops it unless both a label and coordinates can be found.
 * Writing is not supported.
 */
package com.prinorel.quando.json.domain;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.StrJoiner;
import com.prinorel.quando.utils.Utils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleAddressJson implements JsonTypeAdapter<List<Address>> {

	// this JSON parser doesn't use DTO but is tied to the Google Maps JSON root formatting style

	@Override
	public List<Address> read(JSONObject json) {
		// Always returns a list: any exception, such as a missing results array, replaces the
		// entries gathered so far with an empty list.
		List<Address> list;
        try {
			list = new SafeList<>();
			if (!JsonUtils.isEmpty(json)) {
				if (StringUtils.equalsIgnoreCase(json.optString("status"), "OK")) {
					JSONArray results = json.getJSONArray("results");
					for (int i = 0; i < results.length(); ++i) {
						Address address = parseObj(results.getJSONObject(i));
						if (address != null)
							list.add(address);
					}
				}
			}
        } catch (Exception e) {
			list = new SafeList<>();
		}
        return list;
    }

	@Override
	public JSONObject write(List<Address> object) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Keeps only the first two comma-separated parts of the normalized formatted address;
	 * StringUtils.split merges adjacent commas and does not trim the parts, and an address with a
	 * single part gives null.
	 */
	private String parseAddress(JSONObject result) {
		String address = Utils.normalize(JsonUtils.readString(result, "formatted_address"));
		String result2 = null;
		if (!StringUtils.isBlank(address)) {
			String[] addressParts = StringUtils.split(address, ",");
			if (addressParts.length >= 2) {
				result2 = StrJoiner.on(", ").join(addressParts[0], addressParts[1]);
			}
		}
		return result2;
	}

	private Location parseLocation(JSONObject result) {
		Location result2 = null;
		JSONObject geometry = result.optJSONObject("geometry");
		if (geometry != null) {
			JSONObject location = geometry.optJSONObject("location");
			if (location != null) {
				// Both keys must exist, but a value that is present and not numeric still reads as
				// 0.
				if (location.has("lat") && location.has("lng")) {
					double lat = location.optDouble("lat", 0);
					double lng = location.optDouble("lng", 0);
					result2 = new Location(lat, lng);
				}
			}
		}
		return result2;
	}

	private Address parseObj(JSONObject result) throws Exception {
		Address result2 = null;
		String address = parseAddress(result);
		if (address != null) {
			Location location = parseLocation(result);
			if (location != null)
				result2 = new Address(location, address);
		}
		return result2;
	}
}
