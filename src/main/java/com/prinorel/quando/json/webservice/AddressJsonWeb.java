/*
 * Converts between Address objects and the flat JSON shape used by the web service. read builds an
 * Address and its Location from top-level keys, and write produces the same keys back. read never
 * returns null: empty input yields the shared Address.EMPTY constant, so the appointment adapter
 * can use the result without a null check.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.Location;

import org.json.JSONObject;

public class AddressJsonWeb implements JsonTypeAdapter<Address> {

	private static final String ADDRESS_ID = "AddressID";
	private static final String ADDRESS = "Address";
	private static final String APARTMENT = "Apartment";
	private static final String FLOOR = "Floor";
	private static final String ENTRANCE = "Enterance";
	private static final String DIRECTIONS = "Directions";
	private static final String LATITUDE = "Latitude";
	private static final String LONGITUDE = "Longitude";

	@Override
	public Address read(JSONObject o) {

		Address r;

		if (JsonUtils.isEmpty(o)) {

			// The shared constant is returned rather than a new object, so changing the returned
			// value would affect every other holder of Address.EMPTY.
			r = Address.EMPTY;

		} else {

			// Location.
			double lat = o.optDouble(LATITUDE, 0d);
			// Missing or non-numeric coordinates fall back to 0, so an address without a location
			// is placed at latitude 0, longitude 0 rather than failing.
			double lon = o.optDouble(LONGITUDE, 0d);

			// Address details.
			String address = JsonUtils.readString(o, ADDRESS);
			String apartment = JsonUtils.readString(o, APARTMENT);
			String directions = JsonUtils.readString(o, DIRECTIONS);
			String floor = JsonUtils.readString(o, FLOOR);
			String entrance = JsonUtils.readString(o, ENTRANCE);

			r = new Address(new Location(lat, lon), address, floor, entrance, apartment, directions);

			// optLong yields 0 when AddressID is absent. AppointmentJsonWeb omits AddressID when
			// writing an address whose id is 0.
			r.setId(o.optLong(ADDRESS_ID));
		}

		return r;
	}

	@Override
	public JSONObject write(Address object) {

		JSONObject o;

		try {

			// A null address becomes an empty JSON object, not JSON null.
			if (object == null) {

				o = new JSONObject();

			} else {

				o = new JSONObject();

				o.put(ADDRESS_ID, object.getId());
				o.put(ADDRESS, object.address);
				o.put(APARTMENT, object.apartment);
				o.put(FLOOR, object.floor);
				o.put(ENTRANCE, object.entrance);
				o.put(DIRECTIONS, object.directions);
				o.put(LATITUDE, object.location.latitude);
				o.put(LONGITUDE, object.location.longitude);
			}

		} catch (Exception e) {
			// put can throw the checked JSONException, which is rethrown unchecked because write
			// declares no checked exceptions.
			throw new RuntimeException(e);
		}

		return o;
	}
}
