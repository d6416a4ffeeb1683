/*
 * Reads four promotion counters from webservice JSON into a PromotionStats. Writing is not
 * supported.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.PromotionStats;

import org.json.JSONObject;

public class PromotionStatsJsonWeb implements JsonTypeAdapter<PromotionStats> {
  
  private static final String TOTAL_APPOINTMENTS = "TotalAppointments";
  private static final String TOTAL_INCOME = "TotalIncome";
  private static final String TOTAL_APPOINTMENTS_ACTIVE = "TotalAppointmentsActive";
  private static final String TOTAL_INCOME_ACTIVE = "TotalIncomeActive";
  
  @Override
  public PromotionStats read(JSONObject json) {
    // Null or empty input yields null.
    if (JsonUtils.isEmpty(json)) {
      return null;
    }
    
    // optInt returns 0 for missing keys and truncates fractions. The income values are therefore
    // whole numbers; for example, 99.5 reads as 99.
    int totalAppointments = json.optInt(TOTAL_APPOINTMENTS);
    int totalIncome = json.optInt(TOTAL_INCOME);
    int totalActiveAppointments = json.optInt(TOTAL_APPOINTMENTS_ACTIVE);
    int totalActiveIncome = json.optInt(TOTAL_INCOME_ACTIVE);
    
    PromotionStats stats = new PromotionStats(totalAppointments, totalIncome, totalActiveAppointments, totalActiveIncome);
    
    return stats;
  }

  @Override
  public JSONObject write(PromotionStats object) {
    throw new UnsupportedOperationException();
  }
}
