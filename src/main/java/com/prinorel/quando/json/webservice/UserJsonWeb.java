/*
 * Maps a User to and from the web-service JSON format. read builds a User field by field and hands
 * the nested address object to the address adapter from Config's webservice registry. It also
 * turns the placeholder date into null and parses a four-digit month-and-year card expiry. write
 * sends the same fields back, replacing null dates with the placeholder and blanking card fields
 * when the user has none. It also adds device location and device information taken from shared
 * Config state rather than from the User.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.Config;
import com.prinorel.quando.config.Language;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.convert.DeviceInfoJsonConverter;
import com.prinorel.quando.json.convert.joda.LocalDateJson;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.user.User;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.joda.time.YearMonth;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonWeb implements JsonTypeAdapter<User> {

	private static final String USER_ID = "UserID";
	public static final String FIRSTNAME = "Name";
	public static final String LASTNAME = "Surname";
	public static final String PHONE_NUMBER = "PhoneNumber";
	private static final String DATE_OF_BIRTH = "DateOfBirth";
	private static final String WEDDING_DATE = "DateOfMarriage";
	private static final String Q_ADDRESS = "Q_Address";
	private static final String ADDRESS_ID = "AddressID";
	private static final String CC_TOKEN = "CreditCardToken";
	private static final String CC_CVV = "CreditCardCVV";
	private static final String CC_EXP_DATE = "CreditCardExpDate";
	private static final String FAVORITES = "UserFavoritesSerialized";
	private static final String CURRENT_LATITUDE = "CurrentLatitude";
	private static final String CURRENT_LONGITUDE = "CurrentLongitude";
	private static final String LANGUAGE = "DefaultLanguage";
	public static final String APP_VERSION = "AppVersion";
	private static final String COUNTRY_SYMBOL = "CountrySymbol";
	private static final String EMAIL = "EMail";
	private static final String IMAGE = "Image";

	/**
	 * Formats and parses the card expiry as two-digit month then two-digit year, with the year
	 * resolved into the 1950–2049 window around the 2000 pivot; read and write share it, so the
	 * string round-trips.
	 */
	private static DateTimeFormatter CC_EXP_DATE_FORMATTER = new DateTimeFormatterBuilder().appendMonthOfYear(2).appendTwoDigitYear(2000).toFormatter();

	/**
	 * Placeholder the service uses for "no date": read maps it to null and write sends it in place
	 * of null.
	 */
	private static final LocalDate EMPTYDATE = new LocalDate(1900, 1, 1);

	@Override
	public User read(JSONObject o) {
		User result;

		if (JsonUtils.isEmpty(o)) {
			result = null;
		} else {
			result = new User();

			result.setId(o.optLong(USER_ID));
			result.setFirstName(JsonUtils.readString(o, FIRSTNAME));
			result.setLastName(JsonUtils.readString(o, LASTNAME));
			result.setPhoneNumber(JsonUtils.readString(o,PHONE_NUMBER));
			// A null result from LocalDateJson.read does not equal the placeholder, so it is
			// stored as null anyway.
			LocalDate dob = LocalDateJson.read(JsonUtils.readString(o, DATE_OF_BIRTH));
			if (EMPTYDATE.equals(dob)) {
				result.setDob(null);
			} else {
				result.setDob(dob);
			}
			LocalDate weddingDay = LocalDateJson.read(JsonUtils.readString(o, WEDDING_DATE));
			if (EMPTYDATE.equals(weddingDay)) {
				result.setWeddingDay(null);
			} else {
				result.setWeddingDay(weddingDay);
			}
			result.setImageUrl(JsonUtils.readStringUrl(o, IMAGE));
			// The address comes as a nested object; optJSONObject gives null when the key is
			// absent, and the registry's address adapter decides what that yields.
			result.setHomeAddress((Address) Config.get().getJsonWebserviceRegistry().getAddressJson().read(o.optJSONObject(Q_ADDRESS)));
			result.setCcToken(JsonUtils.readString(o, CC_TOKEN));
			result.setCcCVV(JsonUtils.readString(o, CC_CVV));
			result.setCcExpDate(readCcExpDate(o));
			// Favorites arrive as a string that itself holds a JSON array, so they are parsed
			// twice: string to array, then array to a list of longs.
			result.setFavoriteBusinesses(JsonUtils.readListLong(JsonUtils.toJsonArray(JsonUtils.readString(o, FAVORITES))));
			result.setEmail(JsonUtils.readString(o, EMAIL));
			result.setLanguage(Language.fromCode(JsonUtils.readString(o, LANGUAGE)));
			// Only an app version of exactly "-1" marks the user as not a Quando customer; a
			// missing field reads as "" and counts as a customer.
			result.setQuandoCustomer(!"-1".equals(o.optString(APP_VERSION)));
			result.setCountrySymbol(JsonUtils.readString(o, COUNTRY_SYMBOL));
		}

		return result;
	}

	@Override
	public JSONObject write(User user) {
		try {
			// A null user gives an empty object; checked JSONException is rethrown unchecked.
			return user == null ? new JSONObject() : doWrite(user);
		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
	}

	private JSONObject doWrite(User user) throws JSONException {
		JSONObject o = new JSONObject();

		o.put(USER_ID, user.getId());
		o.put(FIRSTNAME, user.getFirstName());
		o.put(LASTNAME, user.getLastName());
		o.put(PHONE_NUMBER, user.getPhoneNumber());
		o.put(IMAGE, user.getImageUrl());

		o.put(EMAIL, user.getEmail());
		if (user.getDob() == null) {
			o.put(DATE_OF_BIRTH, LocalDateJson.write(EMPTYDATE));
		} else {
			o.put(DATE_OF_BIRTH, LocalDateJson.write(user.getDob()));
		}
		if (user.getWeddingDay() == null) {
			o.put(WEDDING_DATE, LocalDateJson.write(EMPTYDATE));
		} else {
			o.put(WEDDING_DATE, LocalDateJson.write(user.getWeddingDay()));
		}
		// Requires a non-null home address; the address is sent only as its id, and only when the
		// id is non-zero.
		if (user.getHomeAddress().getId() != 0) {
			o.put(ADDRESS_ID, user.getHomeAddress().getId());
		}
		// Without a card, the three card fields are still sent, as empty strings, rather than
		// omitted.
		if (user.hasCC()) {
			o.put(CC_TOKEN, user.getCcToken());
			o.put(CC_CVV, user.getCcCVV());
			o.put(CC_EXP_DATE, user.getCcExpDate().toString(CC_EXP_DATE_FORMATTER));
		} else {
			o.put(CC_TOKEN, "");
			o.put(CC_CVV, "");
			o.put(CC_EXP_DATE, "");
		}

		o.put(FAVORITES, JsonUtils.writeListLong(user.getFavoriteBusinesses()).toString());
		// Location comes from the shared locale manager, not the User, and both coordinates are
		// left out when the device location is unknown.
		if (Config.get().getLocaleManager().hasDeviceLocation()) {
			o.put(CURRENT_LATITUDE, Config.get().getLocaleManager().getDeviceLocation().latitude);
			o.put(CURRENT_LONGITUDE, Config.get().getLocaleManager().getDeviceLocation().longitude);
		}
		// Requires a non-null language on the user.
		o.put(LANGUAGE, user.getLanguage().getLanguageCode());
		o.put(COUNTRY_SYMBOL,user.getCountrySymbol());
		// Runs after every user field is set and is handed the same object, so whatever it writes
		// goes out in this request.
		DeviceInfoJsonConverter.write(o);

		return o;
	}

	private YearMonth readCcExpDate(JSONObject o) {
		YearMonth result;
		String data = JsonUtils.readString(o, CC_EXP_DATE);
		// Only exactly four digits are accepted; for example "0726" parses, while "726" or "07/26"
		// gives null instead of failing.
		if (!JsonUtils.isEmpty(data) && data.length() == 4 && StringUtils.isNumeric(data)) {
			result = new YearMonth(CC_EXP_DATE_FORMATTER.parseMillis(data));
		} else {
			result = null;
		}

		return result;
	}

}
