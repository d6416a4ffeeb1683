/*
 * Reads a Facebook friend's summary from web-service JSON: id, name, image URL, and rank, favorite
 * and shared-favorite counts. write always throws UnsupportedOperationException.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.FacebookFriend;

import org.json.JSONObject;

public class FacebookFriendJsonWeb implements JsonTypeAdapter<FacebookFriend>{
	
	private static final String USER_ID = "UserID";
	private static final String USERNAME = "Username";
	private static final String IMAGE = "UserImage";
	private static final String RANKS = "TotalRanks";
	private static final String FAVS = "TotalFavs";
	private static final String FAVS_IN_COMMON = "TotalCommons";

	@Override
	public FacebookFriend read(JSONObject json) {
		if(JsonUtils.isEmpty(json)) {
			return null;
		}
		long id = json.optLong(USER_ID);
		String name = JsonUtils.readString(json, USERNAME);
		String image = JsonUtils.readStringUrl(json, IMAGE);
		// Counts default to 0 when absent; TotalCommons becomes the favorites-in-common count.
		int ranks = json.optInt(RANKS);
		int favs = json.optInt(FAVS);
		int favsCommon = json.optInt(FAVS_IN_COMMON);
		return new FacebookFriend(id, name, image, ranks, favs, favsCommon);
	}

	@Override
	public JSONObject write(FacebookFriend object) {
		throw new UnsupportedOperationException();
	}

}
