/*
 * Asks the Google Maps distance matrix endpoint for the travel time and distance between two
 * coordinates, by car or on foot, in metric units. The query's language comes from the app's
 * current strings. Only the first row and the first element of the reply are read, so exactly one
 * origin and one destination are expected.
 */
package com.prinorel.quando.request.location;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.Location;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.Duration;
import org.json.JSONObject;

public class GoogleDistanceMatrix extends HttpRequest<GoogleDistanceMatrix.GoogleDistanceMatrixResult> {

    public static class GoogleDistanceMatrixResult {
        public final Duration duration;
        public final long distanceInMeters;

        public GoogleDistanceMatrixResult(Duration duration, long distanceInMeters) {
            this.duration = duration;
            this.distanceInMeters = distanceInMeters;
        }
    }

    private final Location start;
    private final Location end;
    private final boolean driving;

    /**
     * Uses the device's current location from the locale manager as the origin.
     */
    public GoogleDistanceMatrix(Location end, boolean driving) {
        this(Config.get().getLocaleManager().getDeviceLocation(), end, driving);
    }

    public GoogleDistanceMatrix(Location start, Location end, boolean driving) {
        super(HttpMethod.GET, System.getProperty("quando.googleMapsUrl", "https://maps.googleapis.com") + "/maps/api/distancematrix/json");
        this.start = start;
        this.end = end;
        this.driving = driving;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("origins", start.latitude + "," + start.longitude);
        map.put("destinations", end.latitude + "," + end.longitude);
        map.put("sensor", String.valueOf(true));
        // The flag picks between only two modes: driving when true, walking otherwise.
        map.put("mode", driving ? "driving" : "walking");
        map.put("language", Config.get().getDataHolder().getStrings().getLanguage().getLanguageCode());
        map.put("units", "metric");
        return map;
    }

    @Override
    protected GoogleDistanceMatrixResult parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        GoogleDistanceMatrixResult result;
        try {
            String data = new String(content, HttpUtils.UTF8);

            // getJSONArray and getJSONObject throw when rows or elements are missing or empty, and
            // that exception is wrapped below.
            JSONObject elements = new JSONObject(data).getJSONArray("rows").getJSONObject(0).getJSONArray("elements").getJSONObject(0);
            if (elements.optString("status").equalsIgnoreCase("OK")) {
                // optLong yields 0 when value is missing. For example, a distance value of 1500
                // and a duration value of 125 give 1500 m and a Duration of 125 seconds.
                long meters = elements.getJSONObject("distance").optLong("value");
                Duration duration = Duration.standardSeconds(elements.getJSONObject("duration").optLong("value"));
                result = new GoogleDistanceMatrixResult(duration, meters);
            } else {
                // This exception is also caught by the handler below, so callers see it as the
                // cause of an outer RuntimeException.
                throw new RuntimeException("GoogleDistanceMatrix Invalid address response");
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
