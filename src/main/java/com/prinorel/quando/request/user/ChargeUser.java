/*
 * Charges the current user's stored card for a booking by a GET to an external payment gateway.
 * The whole request is encoded in the URL path: createUrl fills a template with the user's card
 * token, expiry, CVV, the amount and the booking id. The numeric reply code decides the Boolean
 * result.
 */
package com.prinorel.quando.request.user;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.text.StrSubstitutor;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public class ChargeUser extends HttpRequest<Boolean> {

	private static final String TOKEN = "token";
	private static final String EXPDATE = "expdate";
	private static final String CVV = "cvv";
	private static final String BOOKING_ID = "appointmentId";
	private static final String AMOUNT = "amount";
	/**
	 * The gateway base can be overridden with the quando.paymentGatewayUrl system property. The
	 * ${...} placeholders match the key constants above.
	 */
	private static final String URL = System.getProperty("quando.paymentGatewayUrl", "https://gateway.payments.example") + "/Tranzila.svc/Charge/${token}/${amount}/${expdate}/${cvv}/${appointmentId}";
	/**
	 * Formats the expiry as a two-digit month followed by a two-digit year, so March 2027 becomes
	 * 0327.
	 */
	private static final DateTimeFormatter FORMATTER = new DateTimeFormatterBuilder().appendMonthOfYear(2).appendTwoDigitYear(2050).toFormatter();

	private static String createUrl(int amount, long bookingId) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put(TOKEN, Config.get().getUserManager().getUser().getCcToken());
		params.put(AMOUNT, String.valueOf(amount));
		// The card fields must already be set on the user returned by the user manager, because
		// the URL is fixed once, at construction.
		params.put(EXPDATE, Config.get().getUserManager().getUser().getCcExpDate().toString(FORMATTER));
		params.put(CVV, Config.get().getUserManager().getUser().getCcCVV());
		params.put(BOOKING_ID, String.valueOf(bookingId));
		return StrSubstitutor.replace(URL, params);
	}

	public ChargeUser(int amount, long bookingId) {
		// createUrl is static because it runs in the superclass constructor call, before the
		// instance exists.
		super(HttpMethod.GET, createUrl(amount, bookingId));
	}

	@Override
	protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
		final String data = new String(content, HttpUtils.UTF8);
		// Quotes are stripped and the text is parsed as an int, with -1 when it is not a number. A
		// reply of "0" gives true and "5" gives false. Non-numeric text such as error becomes -1
		// and throws with the raw reply.
		final int code = NumberUtils.toInt(StringUtils.remove(data, "\""), -1);
		if (code < 0) {
			throw new RuntimeException(data);
		}
		return (code == 0) ? true : false;
	}

}
