/*
 * Reads a country record from web-service JSON and passes every field positionally to the Country
 * constructor. Text fields come through JsonUtils and numbers and flags through org.json defaults.
 * The language and start-of-week strings are converted to their own types first. Writing is
 * unsupported.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.config.Language;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;

import org.json.JSONObject;

public class CountryJsonWeb implements JsonTypeAdapter<Country>{
	
	private static final String COUNTRY_ID = "CountryID";
	private static final String COUNTRY_SYMBOL = "CountrySymbol";
	private static final String DEFAULT_LANGUAGE_SYMBOL = "DefaultLangSymbol";
	private static final String PHONE_PREFIX = "PhonePrefix";
	private static final String MOBILE_NUMBER_LENGTH = "MobileNumberLength";
	private static final String LANDLINE_NUMBER_LENGTH = "LandlineNumberLength";
	private static final String COUNTRY_NAME = "CountryName";
	private static final String FLAG_URL = "FlagURL";
	private static final String CURRENCY_SYMBOL = "CurrencySymbol";
	private static final String IS_DEFAULT = "IsDefault";
	private static final String START_OF_WEEK = "StartOfWeek";
	
	@Override
	public Country read(JSONObject json) {
		if(JsonUtils.isEmpty(json)) {
			return null;
		}
		long id = json.optLong(COUNTRY_ID);
		String countryCode = JsonUtils.readString(json, COUNTRY_SYMBOL);
		// The DefaultLangSymbol code is converted through Language.fromCode, so Country receives a
		// Language rather than the raw string.
		Language language = Language.fromCode(JsonUtils.readString(json, DEFAULT_LANGUAGE_SYMBOL));
		String phonePrefix = JsonUtils.readString(json, PHONE_PREFIX);
		// Number lengths default to 0 when their keys are absent or not numeric.
		int mobileNumberLength = json.optInt(MOBILE_NUMBER_LENGTH);
		int landlineNumberLength = json.optInt(LANDLINE_NUMBER_LENGTH);
		String countryName = JsonUtils.readString(json, COUNTRY_NAME);
		String flagUrl = JsonUtils.readStringUrl(json, FLAG_URL);
		String currencySymbol = JsonUtils.readString(json, CURRENCY_SYMBOL);
		boolean isDefault = json.optBoolean(IS_DEFAULT);
		DayOfSundayWeek startOfWeek = DayOfSundayWeek.parse(JsonUtils.readString(json, START_OF_WEEK));
		// Only Sunday or Monday is kept as the first day of the week. Any other parsed day, or a
		// null from parse, is replaced by Sunday.
		if(startOfWeek != DayOfSundayWeek.Sunday && startOfWeek != DayOfSundayWeek.Monday) {
			startOfWeek = DayOfSundayWeek.Sunday;
		}
		return new Country(id, countryCode, language, phonePrefix, mobileNumberLength, landlineNumberLength, 
				countryName, flagUrl, currencySymbol, isDefault, startOfWeek);
	}

	@Override
	public JSONObject write(Country object) {
		throw new UnsupportedOperationException();
	}
}
