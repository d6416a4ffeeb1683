/*
 * Reads a discount coupon from web-service JSON into a Coupon through setters. write always throws
 * UnsupportedOperationException.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.Coupon;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class CouponJsonWeb implements JsonTypeAdapter<Coupon>{

	private static final String COUPON_ID = "CouponID";
	private static final String COUPON_NAME = "CouponName";
	private static final String IS_PERCENTAGE = "IsPercentage";
	private static final String DISCOUNT = "Discount";
	private static final String EXPERIATION_DATE = "ExperiationDate";
	private static final String SERVICE_PROVIDER_ID = "ServiceProviderID";
	private static final String COUPON_CODE = "CouponCode";
	private static final String TYPEIDS_SERIALIZED = "TypeIDsSerialized";
	private static final String SUB_SERVICEIDS_SERIALIZED = "SubServiceIDsSerialized";
	private static final String RECURR_TIMES = "RecurrTimes";
	private static final String USED_TIMES = "UsedTimes";
	
	@Override
	public Coupon read(JSONObject json) {
		if(JsonUtils.isEmpty(json)) {
			return null;
		}
		Coupon coupon = new Coupon();
		coupon.setId(json.optLong(COUPON_ID));
		coupon.setName(JsonUtils.readString(json, COUPON_NAME));
		coupon.setDiscountIsPercentage(json.optBoolean(IS_PERCENTAGE));
		coupon.setDiscount(json.optInt(DISCOUNT));
		// Unlike the other fields, the expiry is read with optString and passed to Joda's DateTime
		// constructor. That constructor parses the text as an ISO-8601 instant in the default time
		// zone, and only the local date part is kept.
		coupon.setExpDate(new DateTime(json.optString(EXPERIATION_DATE)).toLocalDate());
		coupon.setBusinessId(json.optLong(SERVICE_PROVIDER_ID));
		coupon.setCode(JsonUtils.readString(json, COUPON_CODE));
		// The type and subservice id lists arrive as JSON arrays serialized inside a string. Each
		// is read as text, parsed into a JSONArray, then turned into a list of longs; for example,
		// "[3,7]" gives [3, 7].
		coupon.setTypeIds(JsonUtils.readListLong(JsonUtils.toJsonArray(JsonUtils.readString(json, TYPEIDS_SERIALIZED))));
		coupon.setSubserviceIds(JsonUtils.readListLong(JsonUtils.toJsonArray(JsonUtils.readString(json, SUB_SERVICEIDS_SERIALIZED))));
		// RecurrTimes feeds totalUsages and UsedTimes feeds currentUsages; both default to 0 when
		// absent.
		coupon.setTotalUsages(json.optInt(RECURR_TIMES));
		coupon.setCurrentUsages(json.optInt(USED_TIMES));
		return coupon;
	}

	@Override
	public JSONObject write(Coupon object) {
		throw new UnsupportedOperationException();
	}

}
