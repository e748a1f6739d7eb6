// Stand-in for the MoEngage SDK (com.moengage.core.internal.utils.JsonObjectBuilder), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.internal.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Builds a JSONObject by key. */
public class JsonObjectBuilder {
    private final JSONObject json;

    public JsonObjectBuilder() {
        this(new JSONObject());
    }

    public JsonObjectBuilder(JSONObject json) {
        this.json = json;
    }

    public JsonObjectBuilder putString(String key, String value) {
        put(key, value);
        return this;
    }

    public JsonObjectBuilder putBoolean(String key, boolean value) {
        put(key, value);
        return this;
    }

    public JsonObjectBuilder putObject(String key, JSONObject value) {
        put(key, value);
        return this;
    }

    public JsonObjectBuilder putArray(String key, JSONArray value) {
        put(key, value);
        return this;
    }

    /** JSONObject.put fails only on a null key or a non-finite number; that is a caller's bug. */
    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public JSONObject build() {
        return json;
    }
}
