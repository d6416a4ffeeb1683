/*
 * Fetches statistics of the current business for one period granularity, chosen by StatsType. The
 * JSON array reply is read into a list with the stats mapper.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.BusinessStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetBusinessStats extends HttpRequest<List<BusinessStats>> {

    /**
     * Declaration order is part of the request: Total is sent as 0, Monthly as 1 and Daily as 2.
     * Inserting or reordering constants changes what the server receives.
     */
    public enum StatsType {
        Total,
        Monthly,
        Daily
    }

    /**
     * This must be non-null, because createUrlParams calls ordinal on it.
     */
    private final StatsType type;
    
    public GetBusinessStats(StatsType type) {
        super(HttpMethod.GET, "BusinessStats");
        
        this.type = type;
    }
    
    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        
        // The business id is read when the parameters are built, not at construction.
        p.put("serviceProviderID", String.valueOf(Config.get().getBusinessManager().getBusinessId()));
        // The server expects the stats type as its ordinal
        p.put("type", String.valueOf(type.ordinal()));
        
        return p;
    }

    @Override
    protected List<BusinessStats> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        return JsonUtils.readList(JsonUtils.toJsonArray(data), Config.get().getJsonWebserviceRegistry().getBusinessStatsJson());
    }
    
}
