/*
 * Reads a highlighted business and the reason given for it from web service JSON, parsing the
 * nested business with the registry's business adapter; writing is not supported.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.Config;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.BusinessOfTheWeek;
import com.prinorel.quando.model.business.Business;

import org.json.JSONObject;

public class BusinessOfTheWeekJsonWeb implements JsonTypeAdapter<BusinessOfTheWeek> {

    private static final String SP_OBJECT = "ServiceProvider";
    private static final String REASON = "Reason";

    @Override
    public BusinessOfTheWeek read(JSONObject data) {
        BusinessOfTheWeek result = null;
        // Null is returned both for empty input and when the nested business is missing or empty,
        // so any returned result carries a business.
        if(!JsonUtils.isEmpty(data)){
            Business business = (Business) Config.get().getJsonWebserviceRegistry().getBusinessJson().read(data.optJSONObject(SP_OBJECT));
            if(business != null){
                String reason = JsonUtils.readString(data, REASON);
                result = new BusinessOfTheWeek(business, reason);
            }
        }
        return result;
    }

    @Override
    public JSONObject write(BusinessOfTheWeek object) {
        // Never send to server
        throw new UnsupportedOperationException();
    }
}
