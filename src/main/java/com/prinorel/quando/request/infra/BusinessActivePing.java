/*
 * Sends a POST ping carrying the current business id and a fixed app version string as a JSON
 * body. The reply content is ignored.
 */
package com.prinorel.quando.request.infra;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;

import org.json.JSONObject;

public class BusinessActivePing extends HttpRequest<Boolean>
{
    public BusinessActivePing()
    {
        super(HttpMethod.POST, "Q_Business_Active_Ping");
    }
    
    @Override
    public byte[] getBody() throws Exception
    {
        JSONObject o = new JSONObject();
        // The id comes from the shared Config business manager, so the ping reports whichever
        // business is current when the body is built, not when the request is constructed.
        o.put("ServiceProviderID", Config.get().getBusinessManager().getBusinessId());
        o.put("AppVersion", "1.15.0");
        return o.toString().getBytes(HttpUtils.UTF8);
    }
    
    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException
    {
        // Returns true whenever parsing is reached; the body is not inspected.
        return true;
    }
}
