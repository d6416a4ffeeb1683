/*
 * Lenient helpers for reading and writing org.json values. They return empty strings, lists,
 * arrays or objects instead of null and do not let parse errors escape. Readers skip elements that
 * are missing, empty, blank or the text null, so a result can be shorter than its input. Writers
 * skip such values the same way. Object lists go through a JsonTypeAdapter, while longs and
 * strings are handled directly.
 */
package com.prinorel.quando.json;

import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static boolean isEmpty(JSONObject object) {
        return object == null || object.length() == 0;
    }

    /**
     * The literal text null, in any letter case, counts as empty alongside blank strings.
     */
    public static boolean isEmpty(String s) {
        return StringUtils.isBlank(s) || StringUtils.equalsIgnoreCase(s, "null");
    }

    /**
     * A null array gives an empty list. Elements that are not objects or are {} are skipped, so
     * [{"a":1}, 5, {}] calls the adapter once.
     */
    public static <T> List<T> readList(JSONArray jsonArray, JsonTypeAdapter<T> jsonAdapter) {
        if (jsonArray == null)
            return new SafeList<>();

        List<T> result = new SafeList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject next = jsonArray.optJSONObject(i);
            if (isEmpty(next))
                continue;

            T pbEntry = jsonAdapter.read(next);
            result.add(pbEntry);
        }

        return result;
    }

    public static List<Long> readListLong(JSONArray jsonArray) {
        if (jsonArray == null)
            return new SafeList<>();

        List<Long> result = new SafeList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Long.MIN_VALUE marks an element that cannot be read as a long, so such elements are
            // skipped, and an actual Long.MIN_VALUE is dropped as well.
            long next = jsonArray.optLong(i, Long.MIN_VALUE);
            if (next == Long.MIN_VALUE)
                continue;

            result.add(next);
        }

        return result;
    }

    public static List<String> readListString(JSONArray jsonArray) {
        if (jsonArray == null)
            return new SafeList<>();

        List<String> result = new SafeList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Missing elements read as an empty string; those and any blank or null text are
            // dropped.
            String next = jsonArray.optString(i);
            if (isEmpty(next))
                continue;

            result.add(next);
        }

        return result;
    }

    public static String readString(JSONObject json, String key) {
        // A null object or an empty key gives an empty string, as does a missing, blank or
        // null-text value.
        if (json == null || key.isEmpty())
            return "";

        String result = json.optString(key);
        if (isEmpty(result))
            return "";

        return result;
    }

    public static String readStringUrl(JSONObject json, String key) {
        // Only spaces are escaped, so "a b.png" becomes "a%20b.png"; other characters pass through
        // unchanged.
        return StringUtils.replace(readString(json, key), " ", "%20");
    }

    /**
     * Adds brackets only where missing, so "1,2" parses as [1,2] and a lone "{...}" becomes a
     * one-element array. Empty input or any exception gives an empty array.
     */
    public static JSONArray toJsonArray(String json) {
        JSONArray result;

        try {
            if (isEmpty(json))
                result = new JSONArray();
            else {
                json = StringUtils.prependIfMissing(json, "[");
                json = StringUtils.appendIfMissing(json, "]");
                result = new JSONArray(json);
            }

        } catch (Exception ignore) {
            result = new JSONArray();
        }

        return result;
    }

    /**
     * Empty input or a JSONException gives an empty object rather than null.
     */
    public static JSONObject toJsonObject(String json) {
        JSONObject result;

        if (isEmpty(json)) {
            result = new JSONObject();
        } else {
            try {
                result = new JSONObject(json);
            } catch (JSONException ignore) {
                result = new JSONObject();
            }
        }

        return result;
    }

    /**
     * A null or empty list gives an empty array. Adapter results that are null or {} are left out.
     */
    public static <V> JSONArray writeList(List<V> result, JsonTypeAdapter<V> jsonAdapter) {
        if (CollectionUtils.isEmpty(result))
            return new JSONArray();

        JSONArray json = new JSONArray();
        for (V pbObject : result) {
            JSONObject jsonObject = jsonAdapter.write(pbObject);
            if (isEmpty(jsonObject))
                continue;

            json.put(jsonObject);
        }

        return json;
    }

    /**
     * Null entries are skipped, so the array may be shorter than the list.
     */
    public static JSONArray writeListLong(List<Long> result) {
        if (CollectionUtils.isEmpty(result))
            return new JSONArray();

        JSONArray json = new JSONArray();
        for (Long pbObject : result) {
            if (pbObject == null) {
                continue;
            }

            json.put(pbObject);
        }

        return json;
    }

    /**
     * Blank strings and the text null are skipped, matching readListString.
     */
    public static JSONArray writeListString(List<String> result) {
        if (CollectionUtils.isEmpty(result))
            return new JSONArray();

        JSONArray json = new JSONArray();
        for (String next : result) {
            if (isEmpty(next)) {
                continue;
            }

            json.put(next);
        }

        return json;
    }

    /**
     * Holds only static helpers, so instances are not created.
     */
    private JsonUtils() {
    }
}
