/*
 * Reads one payment entry from webservice JSON into PaymentDetails. It parses the creation date as
 * a LocalDate, delegates the nested Q_AppointmentUsers object to the registry's booking adapter,
 * and converts the amount from text. Writing is not supported.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.Config;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.convert.joda.LocalDateJson;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.business.payments.PaymentDetails;

import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.LocalDate;
import org.json.JSONObject;

public class PaymentDetailsJsonWeb implements JsonTypeAdapter<PaymentDetails> {
  
  private static final String CREATED_DATE = "CreatedDate";
  private static final String AMOUNT = "Amount";
  private static final String Q_APPOINTMENT_USERS = "Q_AppointmentUsers";
  
  @Override
  public PaymentDetails read(JSONObject json) {
    if (JsonUtils.isEmpty(json)) {
      return null;
    }
    
    LocalDate date = LocalDateJson.read(JsonUtils.readString(json, CREATED_DATE));
    
    // optJSONObject gives null when Q_AppointmentUsers is absent or not an object, and that null
    // goes straight to the booking adapter.
    Booking booking = Config.get().getJsonWebserviceRegistry().getBookingJson().read(json.optJSONObject(Q_APPOINTMENT_USERS));
    
    double amount = NumberUtils.toDouble(JsonUtils.readString(json, AMOUNT));
    
    PaymentDetails details = new PaymentDetails(date, booking, amount);
    return details;
  }
  
  @Override
  public JSONObject write(PaymentDetails object) {
    throw new UnsupportedOperationException();
  }
}
