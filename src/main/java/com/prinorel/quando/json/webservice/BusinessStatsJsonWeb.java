/*
 * Converts a JSON object from the web service into a BusinessStats value. Only reading is
 * supported; write always throws UnsupportedOperationException.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.convert.joda.LocalDateJson;
import com.prinorel.quando.model.business.BusinessStats;

import org.joda.time.LocalDate;
import org.json.JSONObject;

public class BusinessStatsJsonWeb implements JsonTypeAdapter<BusinessStats>{

	private static final String DATE = "Date";
	private static final String TOTAL_INCOME = "TotalIncome";
	private static final String AVERAGE_INCOME = "AverageIncome";
	private static final String TOTAL_APPS = "TotalApps";
	private static final String TOTAL_PROFILE_VIEWS = "TotalProfileViews";
	private static final String TOTAL_NEW_FAVS = "TotalNewFavs";
	private static final String TOTAL_CALLS = "TotalCalls";
	private static final String TOTAL_NEW_RANKS = "TotalNewRanks";
	private static final String TOTAL_NEW_LIKES = "TotalNewLikes";
	
	@Override
	public BusinessStats read(JSONObject json) {
		// If JsonUtils judges the object empty, the method returns null rather than a
		// BusinessStats full of zeros, so callers must check for null.
		if(JsonUtils.isEmpty(json)) {
			return null;
		}
		
		// The Date string is parsed by LocalDateJson, so that converter decides which formats are
		// accepted. The resulting LocalDate is the constructor's first argument.
		LocalDate dueDate = LocalDateJson.read(JsonUtils.readString(json, DATE));
		// org.json's optInt returns 0 for a missing or non-numeric key, so absent counters read as
		// zero instead of failing; for example, no TotalCalls key gives totalCalls 0.
		int totalIncome = json.optInt(TOTAL_INCOME);
		int averageIncome = json.optInt(AVERAGE_INCOME);
		int totalApps = json.optInt(TOTAL_APPS);
		int totalProfileViews = json.optInt(TOTAL_PROFILE_VIEWS);
		int totalNewFavs = json.optInt(TOTAL_NEW_FAVS);
		int totalCalls = json.optInt(TOTAL_CALLS);
		int totalNewRanks = json.optInt(TOTAL_NEW_RANKS);
		int totalNewLikes = json.optInt(TOTAL_NEW_LIKES);
		
		return new BusinessStats(dueDate, totalIncome, averageIncome, totalApps, totalProfileViews,
				totalNewFavs, totalCalls, totalNewRanks, totalNewLikes);

	}

	@Override
	public JSONObject write(BusinessStats object) {
		throw new UnsupportedOperationException();
	}

}
