/*
 * Sends a GET sync-information request for one business with its active flag and the time of the
 * last calendar sync. The response body is ignored and the result is true.
 */
package com.prinorel.quando.request.infra;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.json.convert.joda.DateTimeJson;

import java.util.HashMap;
import java.util.Map;

public class BusinessSyncInfo extends HttpRequest<Boolean>
{
    private final long businessId;
    private final boolean isActive;
    
    public BusinessSyncInfo(long businessId, boolean isActive)
    {
        super(HttpMethod.GET, "Q_Sync_Information");
        this.businessId = businessId;
        this.isActive = isActive;
    }
    
    @Override
    protected Map<String, String> createUrlParams()
    {
        Map<String, String> p = new HashMap<String, String>();
        // Booleans and ids are sent as their String.valueOf text, so isActive is "true" or
        // "false".
        p.put("serviceProviderId", String.valueOf(businessId));
        p.put("isActive", String.valueOf(isActive));
        // The timestamp is read from the business manager each time the parameters are built, not
        // captured in the constructor, and formatted by DateTimeJson.
        p.put("lastUpdate", DateTimeJson.write(Config.get().getBusinessManager().getLastCalendarSync()));
        return p;
    }
    
    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException
    {
        return true;
    }
}
