package com.prinorel.quando.json.webservice;

import com.prinorel.quando.Config;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.convert.joda.DateTimeJson;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.model.subservice.SlotService;

import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.json.JSONObject;

public class SlotServiceJsonWeb implements JsonTypeAdapter<SlotService> {
  private static final String RELATION_ID = "RelationID";
  private static final String SLOT_ID = "SlotID";
            
  /**
   * The subservice id is read below as text and converted with NumberUtils.toLong.
   */
  private static final String BS_ID = "ServiceProviderServiceID";// BusinessSubserviceID
  
  private static final String IS_RECURRING = "IsRecurring";
  private static final String RECURRING_CAPACITY = "RecurringCapacity";
  private static final String RECURRING_ADDRESSID = "AddressID";
  private static final String RECURRING_ADDRESS = "Q_Address";
  private static final String RECURRING_TIME = "RecurringTime";
  private static final String RECURRING_DAY_OF_WEEK = "RecurringDayOfWork";
  
  // just because the webservice writes just time, not date
  private static final LocalDate ORIGINDATE = new LocalDate(2014, 2, 1);
  
  /**
   * A slot is constructed from its service id, and the recurring fields are filled only when
   * IsRecurring is true.
   */
  @Override
  public SlotService read(JSONObject json) {
    if (JsonUtils.isEmpty(json)) {
      return null;
    }
    
    // NumberUtils.toLong returns 0 for missing or non-numeric text. For example, "42" gives 42 and
    // "x" gives 0.
    long serviceId = NumberUtils.toLong(JsonUtils.readString(json, BS_ID));
    SlotService slot = new SlotService(serviceId);
    slot.setRelationId(json.optLong(RELATION_ID));
    slot.setSlotId(json.optLong(SLOT_ID));
    
    slot.setRecurring(json.optBoolean(IS_RECURRING));
    // Non-recurring slots skip the recurring keys entirely, keeping whatever SlotService holds by
    // default.
    if (slot.isRecurring()) {
      int recurringCapacity = json.optInt(RECURRING_CAPACITY);
      DayOfSundayWeek recurringDayOfWeek = DayOfSundayWeek.parse(JsonUtils.readString(json, RECURRING_DAY_OF_WEEK));
      // Only the time of day is kept; the date part of RecurringTime is discarded.
      LocalTime recurringTimeOfDay = DateTimeJson.read(JsonUtils.readString(json, RECURRING_TIME)).toLocalTime();
      
      // Read takes the full nested Q_Address object, whereas write sends only AddressID, so the
      // two directions use different keys.
      Address recurringAddress = Config.get().getJsonWebserviceRegistry().getAddressJson().read(json.optJSONObject(RECURRING_ADDRESS));
      slot.setRecurringCapacity(recurringCapacity);
      slot.setRecurringDayOfWeek(recurringDayOfWeek);
      slot.setRecurringTimeOfDay(recurringTimeOfDay);
      
      slot.setRecurringAddress(recurringAddress);
    }
    
    return slot;
  }

  /**
   * Null input yields an empty JSONObject rather than null.
   */
  @Override
  public JSONObject write(SlotService object) {
    if (object == null){
      return new JSONObject();
    }
    
    JSONObject json;
    try {
      json = new JSONObject();
      
      json.put(RELATION_ID, object.getRelationId());
      json.put(SLOT_ID, object.getSlotId());
      
      json.put(BS_ID, object.getServiceId());
      json.put(IS_RECURRING, object.isRecurring());
      // A recurring slot needs a non-null day of week and address, since name() and getId() are
      // called on them. The time of day is anchored to ORIGINDATE to form the date-time the
      // webservice expects.
      if (object.isRecurring()) {
        json.put(RECURRING_CAPACITY, object.getRecurringCapacity());
        json.put(RECURRING_TIME, DateTimeJson.write(TimeUtils.dateTime(ORIGINDATE, object.getRecurringTimeOfDay())));
        json.put(RECURRING_DAY_OF_WEEK, object.getRecurringDayOfWeek().name());
        json.put(RECURRING_ADDRESSID, object.getRecurringAddress().getId());// but what about custom addresses?
      } else {
        json.put(RECURRING_CAPACITY, 0);
        json.put(RECURRING_TIME, JSONObject.NULL);
        json.put(RECURRING_DAY_OF_WEEK, "");
      }
      
      return json;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
