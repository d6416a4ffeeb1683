/*
 * Maps a RecentAddress, a place with coordinates, a label and a time, to and from a flat JSON
 * object.
 */
package com.prinorel.quando.json.domain;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.businesslist.RecentAddress;

import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.DateTime;
import org.json.JSONObject;

public class RecentAddressJson implements JsonTypeAdapter<RecentAddress> {

    private static final String ADDRESS = "address";
    private static final String LAT = "lat";
    private static final String LNG = "lng";
    private static final String TIMESTAMP = "timestamp";

    /**
     * Returns null only for an empty object; any other input gives an address, even when its
     * fields cannot be read.
     */
    @Override
    public RecentAddress read(JSONObject json) {
        RecentAddress address;
        if (JsonUtils.isEmpty(json)) {
            address = null;
        } else {
            // Each coordinate is read as a string and then parsed, so a missing or non-numeric lat
            // or lng becomes 0.0 instead of failing.
            Location location = new Location(NumberUtils.toDouble(JsonUtils.readString(json, LAT)), NumberUtils.toDouble(JsonUtils.readString(json, LNG)));

            String address1 = JsonUtils.readString(json, ADDRESS);

            // A missing timestamp parses to 0 and so becomes the epoch.
            DateTime timestamp = new DateTime(NumberUtils.toLong(JsonUtils.readString(json, TIMESTAMP)));

            address = new RecentAddress(location, address1, timestamp);
        }
        return address;
    }

    /**
     * Coordinates and the timestamp are written as numbers; a null location or timestamp throws
     * and yields an empty object.
     */
    @Override
    public JSONObject write(RecentAddress object) {
        JSONObject json;
        if (object == null) {
            json = new JSONObject();
        } else {
            try {
                json = new JSONObject();
                json.put(LAT, object.location.latitude);
                json.put(LNG, object.location.longitude);
                json.put(ADDRESS, object.address);
                json.put(TIMESTAMP, object.timestamp.getMillis());
            } catch (Exception e) {
                json = new JSONObject();
            }
        }
        return json;
    }

}
