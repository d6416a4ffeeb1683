/*
 * Reads a friend's profile from web-service JSON, including nested lists that are decoded by other
 * adapters taken from Config's webservice registry. Writing is unsupported.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.Config;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.convert.joda.DateTimeJson;
import com.prinorel.quando.model.FacebookFriendProfile;

import org.json.JSONObject;

public class FacebookFriendProfileJsonWeb implements JsonTypeAdapter<FacebookFriendProfile> {

	private static final String USER_ID = "UserID";
	private static final String USERNAME = "Username";
	private static final String USER_IMAGE = "UserImage";
	private static final String COVER_IMAGE = "UserCover";
	private static final String CREATED_DATE = "UserCreatedDate";
	private static final String USER_RANKS = "UserRanks";
	private static final String USER_FAVS = "UserFavs";

	@Override
	public FacebookFriendProfile read(JSONObject json) {
		if (JsonUtils.isEmpty(json)) {
			return null;
		}

		FacebookFriendProfile profile = new FacebookFriendProfile();
		profile.setUserId(json.optLong(USER_ID));
		profile.setUserFullName(JsonUtils.readString(json, USERNAME));
		profile.setUserImage(JsonUtils.readStringUrl(json, USER_IMAGE));
		profile.setCoverImage(JsonUtils.readStringUrl(json, COVER_IMAGE));
		// UserCreatedDate is parsed by DateTimeJson, so that converter decides which text formats
		// are accepted.
		profile.setJoinedQuando(DateTimeJson.read(JsonUtils.readString(json,
				CREATED_DATE)));
		// UserRanks elements are decoded by the registry's business-rank adapter, and UserFavs
		// elements by its business adapter. Both adapters are fetched from Config on every call to
		// read.
		profile.setRanks(JsonUtils.readList(json.optJSONArray(USER_RANKS),
				Config.get().getJsonWebserviceRegistry().getBusinessRankJson()));
		profile.setFavorites(JsonUtils.readList(json.optJSONArray(USER_FAVS),
				Config.get().getJsonWebserviceRegistry().getBusinessJson()));

		return profile;
	}

	@Override
	public JSONObject write(FacebookFriendProfile object) {
		throw new UnsupportedOperationException();
	}

}
