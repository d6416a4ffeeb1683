/*
 * Converts promotions between webservice JSON and Promotion in both directions. Reading accepts
 * either a wrapper whose BusinessPromotions object holds the promotion fields, or the same fields
 * at top level. When ids match, it reuses the signed-in business and its subservices from Config's
 * business manager instead of parsing nested copies. Writing emits only the id, business id,
 * discount, time range and subservice ids.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.Config;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.convert.joda.DateTimeJson;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.Interval;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionJsonWeb implements JsonTypeAdapter<Promotion> {
  
  private static final String PROMOTION_ID = "PromotionID";
  
  private static final String BUSINESS_PROMOTIONS = "BusinessPromotions";
  private static final String BUSINESS_PROMOTION_SUB_SERVICES = "BusinessPromotionSubServices";
  private static final String SERVICE_PROVIDERS = "ServiceProviders";
  private static final String SERVICE_PROVIDER_ID = "ServiceProviderID";
  private static final String DISCOUNT_PERCENTAGE = "DiscountPercentage";
  private static final String FROM_TIME = "FromTime";
  private static final String TO_TIME = "ToTime";
  
  private static final String SERVICE_PROVIDER_SERVICE_ID = "ServiceProviderServiceID";
  private static final String SERVICE_PROVIDER_SERVICES = "ServiceProviderServices";
  
  private static final String TOTAL_APPOINTMENTS = "TotalAppointments";
  private static final String TOTAL_MONEY = "TotalMoney";
  
  @Override
  public Promotion read(JSONObject json) {
    if (JsonUtils.isEmpty(json)) {
      return null;
    }
    
    Promotion promotion = new Promotion();
    
    // Promotion fields come from BusinessPromotions when that key is present. TotalAppointments
    // and TotalMoney below are still taken from the outer object in both cases.
    JSONObject inner = json.optJSONObject(BUSINESS_PROMOTIONS);
    if (inner != null) {
      readPromotionData(inner, promotion);
      
    } else {
      readPromotionData(json, promotion);
    }
    
    promotion.setTotalAppointments(json.optInt(TOTAL_APPOINTMENTS));
    // optInt truncates a fractional value, so a TotalMoney of 12.7 is stored as 12.
    promotion.setTotalMoney(json.optInt(TOTAL_MONEY));
    
    return promotion;
  }
  
  @Override
  public JSONObject write(Promotion object) {
    if (object == null){
      return new JSONObject();
    }
    
    try {
      JSONObject json = new JSONObject();
      
      // The id is written only when positive, so a promotion with id 0 is sent without
      // PromotionID.
      if (object.getId() > 0) {
        json.put(PROMOTION_ID, object.getId());
      }
      json.put(SERVICE_PROVIDER_ID, object.getBusinessId());
      json.put(DISCOUNT_PERCENTAGE, object.getDiscountPercentage());
      // getInterval() is dereferenced here, so the promotion needs an interval. Any exception in
      // this block, including a NullPointerException or JSONException, is rethrown as a
      // RuntimeException.
      json.put(FROM_TIME, DateTimeJson.write(object.getInterval().getStart()));
      json.put(TO_TIME, DateTimeJson.write(object.getInterval().getEnd()));
      writeSubservices(json, object);
      return json;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns null whenever no business user is signed in. Otherwise it returns whatever the
   * signed-in business holds for this id.
   */
  private BusinessSubservice getConnectedBusinessSubservice(long bsId) {
    if (!Config.get().getBusinessManager().isSignedIn()) {
      return null;
    }
    return Config.get().getBusinessManager().getBusinessUser().getBusiness().getBusinessSubservice(bsId);
  }

  private void readPromotionData(JSONObject inner, Promotion promotion) {
    promotion.setBusinessId(inner.optLong(SERVICE_PROVIDER_ID));
    
    // If the signed-in business owns this promotion, its loaded Business instance is shared with
    // the promotion. Otherwise the nested ServiceProviders object is parsed into a new one.
    if (Config.get().getBusinessManager().isSignedIn() && Config.get().getBusinessManager().getBusinessId() == promotion.getBusinessId()) {
      promotion.setBusiness(Config.get().getBusinessManager().getBusinessUser().getBusiness());
    } else {
      promotion.setBusiness(Config.get().getJsonWebserviceRegistry().getBusinessJson().read(inner.optJSONObject(SERVICE_PROVIDERS)));
    }
    promotion.setDiscountPercentage(inner.optInt(DISCOUNT_PERCENTAGE));
    // Joda's Interval throws IllegalArgumentException when the end precedes the start, so reversed
    // FromTime and ToTime values fail the whole read.
    promotion.setInterval(new Interval(DateTimeJson.read(JsonUtils.readString(inner, FROM_TIME)), 
        DateTimeJson.read(JsonUtils.readString(inner, TO_TIME))));

    promotion.setSubservices(readSubservices(inner));
    promotion.setId(inner.optLong(PROMOTION_ID));
  }

  /**
   * For each BusinessPromotionSubServices entry, the signed-in business's subservice with that id
   * is used first. The nested ServiceProviderServices object is parsed only when that lookup gives
   * null. A missing array yields an empty list.
   */
  private List<BusinessSubservice> readSubservices(JSONObject inner) {
    List<BusinessSubservice> list = new SafeList<>();
    JSONArray array = inner.optJSONArray(BUSINESS_PROMOTION_SUB_SERVICES);
    if (array != null) {
      for (int i = 0; i < array.length(); i++) {
        JSONObject innerBS = array.optJSONObject(i);
        long bsId = innerBS.optLong(SERVICE_PROVIDER_SERVICE_ID);
        BusinessSubservice connectedBS = getConnectedBusinessSubservice(bsId);
        if (connectedBS != null) {
          list.add(connectedBS);// reused
        } else {
          list.add(Config.get().getJsonWebserviceRegistry().getBusinessSubserviceJson().read(innerBS.optJSONObject(SERVICE_PROVIDER_SERVICES)));
        }
      }
    }
    return list;
  }
  
  /**
   * Writes only the id of each subservice, as objects like {"ServiceProviderServiceID": 5}. A null
   * or empty list leaves the key out entirely.
   */
  private void writeSubservices(JSONObject json, Promotion object) throws JSONException {
    if (!CollectionUtils.isEmpty(object.getSubservices())) {
      JSONArray arr = new JSONArray();
      for (BusinessSubservice bs : object.getSubservices()) {
        JSONObject obj = new JSONObject();
        obj.put(SERVICE_PROVIDER_SERVICE_ID, bs.getId());
        arr.put(obj);
      }
      json.put(BUSINESS_PROMOTION_SUB_SERVICES, arr);
    }
  }

}
