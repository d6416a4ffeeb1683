/*
 * Reads one recurring slot occurrence from webservice JSON. It takes the slot and appointment ids,
 * and builds two intervals that share the FromTime start and end at the two separate end times in
 * the response. Writing is not supported.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.convert.joda.DateTimeJson;
import com.prinorel.quando.model.calendar.RecurringItem;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.json.JSONObject;

public class RecurringItemJsonWeb implements JsonTypeAdapter<RecurringItem> {

  private static final String SLOT_ID = "SlotID";
  private static final String FROM_TIME = "FromTime";
  private static final String TO_TIME_SP = "ToTimeSP";
  private static final String TO_TIME_USER = "ToTimeUser";
  private static final String APPOINTMENT_ID = "AppointmentID";
  
  @Override
  public RecurringItem read(JSONObject json) {
    if (JsonUtils.isEmpty(json)) {
      return null;
    }
    long slotId = json.optLong(SLOT_ID);
    // optLong gives 0 when AppointmentID is absent.
    long existingAptId = json.optLong(APPOINTMENT_ID);
    
    DateTime from = DateTimeJson.read(JsonUtils.readString(json, FROM_TIME));
    DateTime toUser = DateTimeJson.read(JsonUtils.readString(json, TO_TIME_SP));
    DateTime toBusiness = DateTimeJson.read(JsonUtils.readString(json, TO_TIME_USER));
    // Both intervals start at the same instant. Joda's Interval throws IllegalArgumentException if
    // either end precedes from, so one bad end time fails the whole read.
    Interval interval = new Interval(from, toUser);
    Interval intervalForBusiness = new Interval(from, toBusiness);
    
    RecurringItem item = new RecurringItem(slotId, existingAptId, interval, intervalForBusiness);
    return item;
  }
  
  @Override
  public JSONObject write(RecurringItem object) {
    throw new UnsupportedOperationException();
  }
}
