/*
 * Asks the server, with a GET, how many minutes each listed booking runs late and maps each
 * booking id to a Duration. createUrlParams sends the ids joined by semicolons in the "ids"
 * parameter. parseResponse reads the reply as a JSON object keyed by those ids written as strings.
 */
package com.prinorel.quando.request.appointment;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.utils.StrJoiner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.Duration;
import org.json.JSONObject;

public class GetBookingsLate extends HttpRequest<Map<Long, Duration>> {
    private final List<Long> bookingIds;

    public GetBookingsLate(List<Long> bookingIds) {
        super(HttpMethod.GET, "Q_AppointmentUsers/Delayed");

        this.bookingIds = bookingIds;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> map = new HashMap<>();
        // With ids 12 and 40, this parameter reads "12;40".
        map.put("ids", StrJoiner.on(";").join(bookingIds));
        return map;
    }

    @Override
    protected Map<Long, Duration> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        Map<Long, Duration> result = new HashMap<>();
        // Any failure while decoding or parsing is swallowed, so the caller gets the entries
        // filled before it, possibly an empty map, rather than an exception.
        try {
            String data = new String(content, HttpUtils.UTF8);

            JSONObject o = new JSONObject(data);
            for (Long id : bookingIds) {
                String key = String.valueOf(id);
                // An id missing from the reply maps to Duration.ZERO. A present key holds minutes,
                // so 15 becomes a 15-minute Duration, and a non-numeric value reads as 0 through
                // optInt.
                if (o.has(key)) {
                    result.put(id, Duration.standardMinutes(o.optInt(key)));
                } else {
                    result.put(id, Duration.ZERO);
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return result;
    }
}
