/*
 * Lists the businesses of one type that are flagged for emergencies in the current locale's
 * country, using a GET on the service-provider path with filter parameters. The reply must be a
 * JSON array, which is read into a list with the business mapper.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.Business;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetEmergencyBusinesses extends HttpRequest<List<Business>> {

    private final long typeId;
    
    public GetEmergencyBusinesses(long typeId) {
        super(HttpMethod.GET, "ServiceProviders");
        
        this.typeId = typeId;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();

        p.put("typeId", String.valueOf(typeId));
        // SearchTypeRequest uses the same path and type filter; this fixed flag is what narrows
        // the result to emergency businesses.
        p.put("isEmergency", "true");
        // The locale is requested with true here, as in SearchTypeRequest, while GetBankNames and
        // GetBusinessBySlotPhone pass false.
        p.put("CountrySymbol", Config.get().getLocaleManager().getLocale(true).country.symbol);
        
        return p;
    }   
     
    @Override
    protected List<Business> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        List<Business> list = JsonUtils.readList(JsonUtils.toJsonArray(data), Config.get().getJsonWebserviceRegistry().getBusinessJson());
        
        return list;
    }

}
