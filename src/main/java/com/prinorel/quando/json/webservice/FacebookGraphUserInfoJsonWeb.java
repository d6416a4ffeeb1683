/*
 * Serializes a user's Facebook Graph profile into JSON for the web service. Reading is unsupported
 * and throws UnsupportedOperationException.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.Config;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.convert.joda.LocalDateJson;
import com.prinorel.quando.model.FacebookGraphUserInfo;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class FacebookGraphUserInfoJsonWeb implements JsonTypeAdapter<FacebookGraphUserInfo> {

	@Override
	public FacebookGraphUserInfo read(JSONObject json) {
		throw new UnsupportedOperationException();
	}

	@Override
	public JSONObject write(FacebookGraphUserInfo object) {
		if (object == null) {
			return new JSONObject();
		}

		try {
			JSONObject json = new JSONObject();

			// UserID comes from Config's user manager, not from the Graph object.
			json.put("UserID", Config.get().getUserManager().getUserId());
			json.put("FacebookProfileID", object.id);
			if (object.birthday != null) {
				json.put("Birthday", LocalDateJson.write(object.birthday));
			}
			// Optional fields are added only when non-null or non-blank, so missing values are
			// left out of the JSON rather than sent as empty strings.
			if (StringUtils.isNotBlank(object.email)) {
				json.put("EMail", object.email);
			}
			if (StringUtils.isNotBlank(object.gender)) {
				json.put("Gender", object.gender);
			}
			if (StringUtils.isNotBlank(object.firstName)) {
				json.put("FirstName", object.firstName);
			}
			if (StringUtils.isNotBlank(object.lastName)) {
				json.put("LastName", object.lastName);
			}
			if (StringUtils.isNotBlank(object.fullName)) {
				json.put("Name", object.fullName);
			}
			if (StringUtils.isNotBlank(object.locale)) {
				json.put("Locale", object.locale);
			}
			if (StringUtils.isNotBlank(object.timezone)) {
				json.put("TimeZone", object.timezone);
			}
			if (StringUtils.isNotBlank(object.uploadedCoverUrl)) {
				json.put("CoverImage", object.uploadedCoverUrl);
			}
			// The friend and like id lists are always written. Any exception, such as a
			// JSONException from put, surfaces as a RuntimeException.
			json.put("FriendsIDs",
					JsonUtils.writeListString(object.friends));
			json.put("LikeIDs",
					JsonUtils.writeListString(object.likes));
			
			return json;

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
