/*
 * Maps a business's offering of a subservice between web-service JSON and BusinessSubservice in
 * both directions. Reading starts from the catalogue Subservice found through Config's data
 * holder, then overlays the business-specific id, price range and durations from the JSON. Writing
 * emits the same six keys that reading uses.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.Config;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.Subservice;

import org.joda.time.Duration;
import org.json.JSONObject;

public class BusinessSubserviceJsonWeb implements JsonTypeAdapter<BusinessSubservice>{
	
	private static final String BS_ID = "ServiceProviderServiceID"; 
	private static final String BUSINESS_ID = "ServiceProviderID";
	private static final String SUBSERVICE_ID = "SubServiceID";
	private static final String PRICE = "Price";
	private static final String DURATION_MINUTES = "DurationMinutes";
	private static final String DURATION_MINUTES_BUSINESS = "DurationMinutesServiceProvider";
	
	@Override
	public BusinessSubservice read(JSONObject json) {
		if(JsonUtils.isEmpty(json)) {
			return null;
		}
		// If the data holder knows this subservice id, its entry seeds the new object through the
		// copy constructor. Otherwise the object starts empty, and only the fields set below are
		// filled.
		Subservice base = Config.get().getDataHolder().findSubservice(json.optLong(SUBSERVICE_ID));
		BusinessSubservice bs;
		if(base != null) {
			bs = new BusinessSubservice(base);
		}
		else {
			bs = new BusinessSubservice();
		}
		
		
		// These setters run in both cases, so the JSON values override anything copied from the
		// catalogue entry.
		bs.setSubserviceId(json.optLong(SUBSERVICE_ID));
		bs.setId(json.optLong(BS_ID));
		bs.setBusinessId(json.optLong(BUSINESS_ID));
		bs.setPriceRange(IntRange.parse(JsonUtils.readString(json, PRICE)));
		// Durations travel as whole minutes: 45 becomes a 45-minute Duration. A missing key
		// becomes a zero duration because optLong defaults to 0.
		bs.setDuration(Duration.standardMinutes(json.optLong(DURATION_MINUTES)));
		bs.setDurationForBusiness(Duration.standardMinutes(json.optLong(DURATION_MINUTES_BUSINESS)));
		return bs;
	}

	@Override
	public JSONObject write(BusinessSubservice object) {
		// A null input gives an empty JSONObject. Any exception while building the object,
		// including a JSONException from put, is rethrown wrapped in a RuntimeException.
		try {
			if(object == null) {
				return new JSONObject();
			}
			JSONObject json = new JSONObject();
			json.put(BS_ID, object.getId());
			json.put(SUBSERVICE_ID, object.getSubserviceId());
			json.put(BUSINESS_ID, object.getBusinessId());
			json.put(PRICE, object.getPriceRange().toString());
			// getStandardMinutes truncates, so a 90-second duration is written as 1.
			json.put(DURATION_MINUTES, object.getDuration().getStandardMinutes());
			json.put(DURATION_MINUTES_BUSINESS, object.getDurationForBusiness().getStandardMinutes());
			return json;
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
