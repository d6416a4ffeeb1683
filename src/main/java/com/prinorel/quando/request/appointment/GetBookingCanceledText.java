/*
 * Fetches cancellation texts for one or more bookings in a single GET, sending their ids as one
 * semicolon-joined parameter. It returns a map from each booking id to the text read from the JSON
 * object reply. Parsing never throws: any failure stops reading and returns the entries gathered
 * so far.
 */
package com.prinorel.quando.request.appointment;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.StrJoiner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetBookingCanceledText extends HttpRequest<Map<Long, String>> {
    private final List<Long> bookingIds;

    public GetBookingCanceledText(List<Long> bookingIds) {
        super(HttpMethod.GET, "Q_AppointmentUsers/Canceled");

        this.bookingIds = bookingIds;
    }

    public GetBookingCanceledText(long bookingId) {
        // Wraps the single id in a one-element list, so both constructors produce the same request
        // shape.
        this(SafeList.asList(bookingId));
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        // For example, ids 5 and 9 are sent as "5;9".
        p.put("ids", StrJoiner.on(";").join(bookingIds));

        return p;
    }

    @Override
    protected Map<Long, String> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        Map<Long, String> result = new HashMap<>();

        try {
            String data = new String(content, HttpUtils.UTF8);
            JSONObject o = new JSONObject(data);

            // Keys come from the requested ids, not from the reply: each id is looked up as its
            // decimal string, so id 42 reads key "42", and any other keys in the reply are
            // ignored.
            for (Long id : bookingIds) {
                String key = String.valueOf(id);
                result.put(id, JsonUtils.readString(o, key));
            }
        } catch (Exception e) {
            // return whatever was read before the failure
        }

        // A body that is not valid JSON gives an empty map.
        return result;
    }
}
