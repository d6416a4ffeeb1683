/*
 * Posts one usage event (profile view, favourite added or call) for a user and a business to
 * Q_Business_Stats as a JSON body, and reports success as true without reading the reply.
 */
package com.prinorel.quando.request;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;

import org.json.JSONObject;

public class StatusReport extends HttpRequest<Boolean> {

    public enum StatusReportType {
        ProfileView,
        AddFav,
        CallSP
    }

    private final StatusReportType type;
    private final long userId;
    private final long businessId;

    public StatusReport(StatusReportType type, long userId, long businessId) {
        super(HttpMethod.POST, "Q_Business_Stats");

        this.type = type;
        this.userId = userId;
        this.businessId = businessId;
    }

    @Override
    public byte[] getBody() throws Exception {
        JSONObject o = new JSONObject();
        o.put("ServiceProviderID", businessId);
        o.put("UserID", userId);
        // The enum constant's name is sent as the ActionType text, so renaming a constant changes
        // what the server receives.
        o.put("ActionType", type.name());

        return o.toString().getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        // The reply body is not read; once this method is reached it returns true.
        return true;
    }

}
