/*
 * Fetches the day and night subservices that make up the emergency service for one business type.
 * Each array element names a subservice id and a type flag. The subservices and the business type
 * are looked up in the shared Config data holder, not read from the response. An empty body gives
 * null.
 */
package com.prinorel.quando.request.infra;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.EmergencyService;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.model.subservice.Subservice;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetEmergencyService extends HttpRequest<EmergencyService>
{
    private static final String SUBSERVICE_ID = "SubServiceID";
    private static final String TYPE = "Type";
    /**
     * Type value marking the day service; any other value is treated as night.
     */
    private static final int DAY = 0;
    private final long typeId;
    
    public GetEmergencyService(long typeId)
    {
        super(HttpMethod.GET, "BusinessTypes/EmergencyServicesSubService");
        this.typeId = typeId;
    }
    
    @Override
    protected Map<String, String> createUrlParams()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(typeId));
        return map;
    }
    
    @Override
    protected EmergencyService parseResponse(HttpResponse response, byte[] content) throws RuntimeException
    {
        String data = new String(content, HttpUtils.UTF8);
        
        EmergencyService service;
        if(JsonUtils.isEmpty(data))
        {
            // Callers receive null, not an empty service, when the server sends nothing.
            service = null;
        }
        else
        {
            try
            {
                // The type must already be loaded in the data holder; this request does not fetch
                // it.
                BusinessType type = Config.get().getDataHolder().findBusinessType(typeId);
                Subservice dayService = null;
                Subservice nightService = null;
                
                JSONArray array = new JSONArray(data);
                for(int i = 0; i < array.length(); i++)
                {
                    JSONObject o = array.getJSONObject(i);
                    // getLong and getInt throw when a key is missing, and the catch below turns
                    // that into a RuntimeException.
                    long subId = o.getLong(SUBSERVICE_ID);
                    int serviceType = o.getInt(TYPE);
                    Subservice subservice = Config.get().getDataHolder().findSubservice(subId);
                    // Example: [{"SubServiceID":11,"Type":0},{"SubServiceID":12,"Type":1}] sets
                    // day to 11 and night to 12. Repeated entries of the same kind leave the last
                    // one, and a kind absent from the array stays null.
                    if(serviceType == DAY)
                    {
                        dayService = subservice;
                    }
                    else
                    {
                        nightService = subservice;
                    }
                }
                service = new EmergencyService(type, dayService, nightService);
            }
            catch(Exception e)
            {
                throw new RuntimeException(e);
            }
        }
        return service;
    }
}
