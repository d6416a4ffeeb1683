/*
 * Reads one payment-history group from webservice JSON. A group holds a date, a total price and a
 * fee, plus the PaymentDetails list under Results, each entry read by the registry's
 * PaymentDetails adapter. PaymentsModelJsonWeb passes each PaymentHistory element through this
 * adapter.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.Config;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.convert.joda.LocalDateJson;
import com.prinorel.quando.model.business.payments.PaymentDetails;
import com.prinorel.quando.model.business.payments.PaymentHistoryModel;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.LocalDate;
import org.json.JSONObject;

public class PaymentHistoryModelJsonWeb implements JsonTypeAdapter<PaymentHistoryModel> {
  
  private static final String DATE = "Date";
  private static final String TOTAL_PRICE = "TotalPrice";
  private static final String QUANDO_FEE = "QuandoFee";
  private static final String RESULTS = "Results";
  
  @Override
  public PaymentHistoryModel read(JSONObject json) {
    if (JsonUtils.isEmpty(json)) {
      return null;
    }
    
    LocalDate date = LocalDateJson.read(JsonUtils.readString(json, DATE));
    
    double totalPrice = NumberUtils.toDouble(JsonUtils.readString(json, TOTAL_PRICE));
    double quandoFee = NumberUtils.toDouble(JsonUtils.readString(json, QUANDO_FEE));
    
    // optJSONArray yields null when Results is missing or not an array; readList decides what an
    // absent array becomes.
    List<PaymentDetails> details = JsonUtils.readList(json.optJSONArray(RESULTS), Config.get().getJsonWebserviceRegistry().getPaymentDetailsJson());
    
    PaymentHistoryModel historyModel = new PaymentHistoryModel(date, totalPrice, quandoFee, details);
    return historyModel;
  }
  
  @Override
  public JSONObject write(PaymentHistoryModel object) {
    throw new UnsupportedOperationException();
  }
}
