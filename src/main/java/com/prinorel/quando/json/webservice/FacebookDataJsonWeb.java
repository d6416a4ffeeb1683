/*
 * Reads Facebook data from web-service JSON: a list of friend ids plus, for each business, the
 * friend ids under RankUserIDs and FavUserIDs. read fills the friend list and hands the
 * per-business part to readSpData, which stores it in two maps keyed by business id.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.FacebookData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONObject;

public class FacebookDataJsonWeb implements JsonTypeAdapter<FacebookData>{
	
	private static final String MY_FRIENDS = "MyFriends";
	private static final String SP_DATA = "SPData";
	private static final String RANK_USER_I_DS = "RankUserIDs";
	private static final String FAV_USER_I_DS = "FavUserIDs";
	
	@Override
	public FacebookData read(JSONObject json) {
		// Empty input yields the shared FacebookData.EMPTY instead of null, unlike the other
		// adapters here.
		if(JsonUtils.isEmpty(json)) {
			return FacebookData.EMPTY;
		}
		
		FacebookData data = new FacebookData();
		data.setFriendIds(JsonUtils.readListLong(json.optJSONArray(MY_FRIENDS)));
		
		readSpData(json, data);
		
		return data;
	}

	@Override
	public JSONObject write(FacebookData object) {
		throw new UnsupportedOperationException();
	}

	private void readSpData(JSONObject json, FacebookData data) {
		// Fresh maps are installed before parsing, so both are non-null even when SPData is
		// absent. The puts below go through the getters and rely on these same instances.
		data.setFriendFavsByBusinessId(new HashMap<Long, List<Long>>());
		data.setFriendRanksByBusinessId(new HashMap<Long, List<Long>>());
		
		JSONObject spdata = json.optJSONObject(SP_DATA);
		if(spdata != null) {
			Iterator<String> keys = spdata.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Each SPData key is a business id written as text. NumberUtils.toLong gives 0 for
				// a non-numeric key, so such entries share key 0 and the last one read wins.
				long businessId = NumberUtils.toLong(key);
				
				JSONObject businessObj = spdata.optJSONObject(key);
				List<Long> ranks = JsonUtils.readListLong(businessObj.optJSONArray(RANK_USER_I_DS));
				List<Long> favs = JsonUtils.readListLong(businessObj.optJSONArray(FAV_USER_I_DS));
				
				data.getFriendFavsByBusinessId().put(businessId, favs);
				data.getFriendRanksByBusinessId().put(businessId, ranks);
			}
		}
	}
	

}
