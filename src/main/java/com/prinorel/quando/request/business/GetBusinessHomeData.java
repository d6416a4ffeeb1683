/*
 * Fetches the business home screen data for the current slot. The slot id and the two last-read
 * dates are sent as query parameters, and the reply is one JSON object read with the home data
 * mapper.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.BusinessHomeData;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDate;

public class GetBusinessHomeData extends HttpRequest<BusinessHomeData> {

    /**
     * Both dates must be non-null. createUrlParams calls toString on each, which would otherwise
     * throw a NullPointerException.
     */
    private final LocalDate lastReadCC;
    private final LocalDate lastReadCanceled;
    
    public GetBusinessHomeData(LocalDate lastReadCC, LocalDate lastReadCanceled) {
        super(HttpMethod.GET, "BusinessHome");
        
        this.lastReadCC = lastReadCC;
        this.lastReadCanceled = lastReadCanceled;
    }
    
    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        
        // The slot id is read from the business manager when the parameters are built, not at
        // construction.
        p.put("slotId", String.valueOf(Config.get().getBusinessManager().getSlotId()));
        // Joda's LocalDate.toString gives ISO year-month-day text.
        p.put("ccLastReadDate", lastReadCC.toString());
        p.put("cancelLastReadDate", lastReadCanceled.toString());
        
        return p;
    }

    @Override
    protected BusinessHomeData parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        return (BusinessHomeData) Config.get().getJsonWebserviceRegistry().getBusinessHomeDataJson()
                .read(JsonUtils.toJsonObject(data));
    }
    
}
