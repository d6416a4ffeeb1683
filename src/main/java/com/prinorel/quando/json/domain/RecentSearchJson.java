/*
 * Maps a RecentSearch, a search term with its time, to and from a JSON object.
 */
package com.prinorel.quando.json.domain;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.convert.joda.DateTimeJson;
import com.prinorel.quando.model.RecentSearch;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class RecentSearchJson implements JsonTypeAdapter<RecentSearch> {

    private static final String DATETIME = "DateTime";
    private static final String SEARCH_TERM = "SearchTerm";

    /**
     * Returns null for an empty object; the time goes through DateTimeJson.read, so it may be
     * epoch milliseconds or ISO text, and empty text gives a null time.
     */
    @Override
    public RecentSearch read(JSONObject json) {
        RecentSearch search;
        if (JsonUtils.isEmpty(json)) {
            search = null;
        } else {
            DateTime dateTime = DateTimeJson.read(JsonUtils.readString(json, DATETIME));
            String term = JsonUtils.readString(json, SEARCH_TERM);
            search = new RecentSearch(dateTime, term);
        }
        return search;
    }

    /**
     * The time is written as epoch milliseconds; a null time throws inside the try and gives an
     * empty object.
     */
    @Override
    public JSONObject write(RecentSearch object) {
        JSONObject json;
        if (object == null) {
            json = new JSONObject();
        } else {
            try {
                json = new JSONObject();
                json.put(DATETIME, object.dateTime.getMillis());
                json.put(SEARCH_TERM, object.term);
            } catch (Exception e) {
                json = new JSONObject();
            }
        }
        return json;
    }
}
