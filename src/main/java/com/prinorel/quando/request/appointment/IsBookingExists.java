/*
 * Asks the server whether a booking already exists for a given user, business, slot and time
 * range. All five values are sent as GET parameters, and the plain-text reply is read as a
 * boolean.
 */
package com.prinorel.quando.request.appointment;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.joda.time.DateTime;

public class IsBookingExists extends HttpRequest<Boolean> {
    private final long userId;
    private final long businessId;
    private final long slotId;
    /**
     * start and end must be non-null, because createUrlParams calls toString on both and sends
     * Joda's ISO-8601 form.
     */
    private final DateTime start;
    private final DateTime end;

    public IsBookingExists(long userId, long businessId, long slotId, DateTime start, DateTime end) {
        super(HttpMethod.GET, "Q_AppointmentUsers/IsExists");

        this.userId = userId;
        this.businessId = businessId;
        this.slotId = slotId;
        this.start = start;
        this.end = end;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        p.put("UserID", String.valueOf(userId));
        p.put("ServiceProviderID", String.valueOf(businessId));
        p.put("SlotID", String.valueOf(slotId));
        p.put("StartTime", start.toString());
        p.put("EndTime", end.toString());
        return p;
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        // Any body other than a word BooleanUtils treats as true, such as "true", reads as false,
        // so an unexpected reply counts as no existing booking.
        return BooleanUtils.toBoolean(data);
    }
}
