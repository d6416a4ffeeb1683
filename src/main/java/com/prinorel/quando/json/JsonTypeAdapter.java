/*
 * Converts one model type to and from a JSONObject for the list helpers in JsonUtils.
 */
package com.prinorel.quando.json;

import org.json.JSONObject;

public interface JsonTypeAdapter<T> {

    T read(JSONObject json);
    JSONObject write(T object);
}
