/*
 * Asks the server, with a GET, for one boolean flag per listed booking and returns a map from
 * booking id to that flag. The ids go out semicolon-joined in the "ids" parameter, and
 * parseResponse looks up each id as a string key in the JSON object reply.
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

import org.json.JSONObject;

public class GetBookingsRanks extends HttpRequest<Map<Long, Boolean>> {
    private final List<Long> bookingIds;

    public GetBookingsRanks(List<Long> bookingIds) {
        super(HttpMethod.GET, "Q_AppointmentUsers/Feedback");

        this.bookingIds = bookingIds;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> map = new HashMap<>();
        map.put("ids", StrJoiner.on(";").join(bookingIds));
        return map;
    }

    @Override
    protected Map<Long, Boolean> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        Map<Long, Boolean> result = new HashMap<>();
        // Decoding or parsing errors are swallowed, and the caller gets whatever entries were
        // gathered before the failure.
        try {
            String data = new String(content, HttpUtils.UTF8);

            JSONObject o = new JSONObject(data);
            for (Long id : bookingIds) {
                String key = String.valueOf(id);
                // Ids missing from the reply are left out of the map rather than given a default,
                // so a null lookup means no answer. A value that is neither a boolean nor the text
                // "true" reads as false through optBoolean.
                if (o.has(key)) {
                    result.put(id, o.optBoolean(key));
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return result;
    }
}
