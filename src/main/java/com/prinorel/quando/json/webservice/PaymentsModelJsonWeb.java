/*
 * Builds a PaymentsModel from three sections of one webservice response: payment history, payments
 * ready for payment and future payments. History is a flat array of group objects, each read by
 * the registry's PaymentHistoryModel adapter. The other two sections are arrays whose first
 * element wraps a Results array of PaymentDetails. All nested reads go through the shared registry
 * from Config, and writing is not supported.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.Config;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.payments.PaymentDetails;
import com.prinorel.quando.model.business.payments.PaymentHistoryModel;
import com.prinorel.quando.model.business.payments.PaymentsModel;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentsModelJsonWeb implements JsonTypeAdapter<PaymentsModel> {
  
  private static final String PAYMENT_HISTORY = "PaymentHistory";
  private static final String FUTURE_PAYMENTS = "FuturePayments";
  private static final String READY_FOR_PAYMENT = "ReadyForPayment";
  
  private static final String RESULTS = "Results";
  
  @Override
  public PaymentsModel read(JSONObject json) {
    if (JsonUtils.isEmpty(json)) {
      return null;
    }
    
    // The three sections read independent keys, so their order here does not affect the result.
    List<PaymentHistoryModel> historyPayments = readPaymentHistory(json);
    List<PaymentDetails> readyForPayment = readReadyForPayment(json);
    List<PaymentDetails> futurePayments = readFuturePayments(json);
    
    PaymentsModel importantDates = new PaymentsModel(historyPayments, readyForPayment, futurePayments);
    return importantDates;
  }
  
  @Override
  public JSONObject write(PaymentsModel object) {
    throw new UnsupportedOperationException();
  }

  /**
   * FuturePayments is expected as an array whose first element holds Results, and any later
   * elements are ignored. A missing array, or a first element that is not an object, returns an
   * empty SafeList instead of null. For example, [{"Results":[...]}] yields those details, while
   * [] yields an empty list because optJSONObject(0) is out of range.
   */
  private List<PaymentDetails> readFuturePayments(JSONObject json) {
    JSONArray array = json.optJSONArray(FUTURE_PAYMENTS);
    if (array == null) {
      return new SafeList<>();
    }
    JSONObject inner = array.optJSONObject(0);
    if (inner == null) {
      return new SafeList<>();
    }
    List<PaymentDetails> details = JsonUtils.readList(inner.optJSONArray(RESULTS), Config.get().getJsonWebserviceRegistry().getPaymentDetailsJson());
    return details;
  }

  /**
   * Unlike the other two sections, PaymentHistory has no wrapper element; the array is passed
   * straight to readList.
   */
  private List<PaymentHistoryModel> readPaymentHistory(JSONObject json) {
    List<PaymentHistoryModel> historyPayments = JsonUtils.readList(json.optJSONArray(PAYMENT_HISTORY), Config.get().getJsonWebserviceRegistry().getPaymentHistoryModelJson());
    return historyPayments;
  }

  /**
   * Uses the same shape and fallbacks as readFuturePayments, applied to the ReadyForPayment key.
   */
  private List<PaymentDetails> readReadyForPayment(JSONObject json) {
    JSONArray array = json.optJSONArray(READY_FOR_PAYMENT);
    if (array == null) {
      return new SafeList<>();
    }
    JSONObject inner = array.optJSONObject(0);
    if (inner == null) {
      return new SafeList<>();
    }
    List<PaymentDetails> details = JsonUtils.readList(inner.optJSONArray(RESULTS), Config.get().getJsonWebserviceRegistry().getPaymentDetailsJson());
    return details;
  }
}
