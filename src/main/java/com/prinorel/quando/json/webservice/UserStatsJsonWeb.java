/*
 * Reads a user's statistics from the web-service JSON into the public fields of UserStats. Counts,
 * payment totals, averages and the last appointment date come from top-level keys. The appointment
 * and comment arrays are parsed element by element with the appointment and business-rank adapters
 * from Config's webservice registry. Writing is not supported and throws.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.Config;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.convert.joda.DateTimeJson;
import com.prinorel.quando.model.UserStats;

import org.json.JSONObject;

public class UserStatsJsonWeb implements JsonTypeAdapter<UserStats> {

	private static final String TOTAL_APTS = "TotalAppointments";
	private static final String TOTAL_CANCELED_APTS = "TotalCanceledAppointments";
	private static final String TOTAL_PAYMENT = "TotalAppointmentPayment";
	private static final String LAST_APT_DATE = "LastAppointmentDate";
	private static final String AVERAGE_PRICE = "AverageMeetingPrice";
	private static final String AVERAGE_DAYS_BETWEEN_APTS = "AverageDaysBetweenMeetings";
	private static final String APTS = "Appointments";
	private static final String COMMENTS = "Comments";

	@Override
	public UserStats read(JSONObject o) {
		UserStats result;

		// Empty input yields null rather than zeroed statistics.
		if (JsonUtils.isEmpty(o)) {
			result = null;
		} else {
			result = new UserStats();

			// Missing counts default to 0 through optInt, and missing payment figures default to
			// 0.0.
			result.totalAppointments = o.optInt(TOTAL_APTS);
			result.totalCanceledAppointments = o.optInt(TOTAL_CANCELED_APTS);
			result.totalAppointmentPayments = o.optDouble(TOTAL_PAYMENT, 0);
			result.lastAppointmentDate = DateTimeJson.read(JsonUtils.readString(o, LAST_APT_DATE));
			result.averageAppointmentPayment = o.optDouble(AVERAGE_PRICE, 0);
			// The average gap is read as an int, so a fractional value from the service is cut to
			// its integer part.
			result.averageDaysBetweenAppointments = o.optInt(AVERAGE_DAYS_BETWEEN_APTS);
			// optJSONArray gives null when the key is absent or not an array; the list is built by
			// the shared appointment adapter.
			result.appointments = JsonUtils.readList(o.optJSONArray(APTS), Config.get().getJsonWebserviceRegistry().getAppointmentJson());
			result.comments = JsonUtils.readList(o.optJSONArray(COMMENTS), Config.get().getJsonWebserviceRegistry().getBusinessRankJson());
		}

		return result;
	}

	@Override
	public JSONObject write(UserStats object) {
		throw new UnsupportedOperationException();
	}
}
