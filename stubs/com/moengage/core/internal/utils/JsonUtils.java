// Stand-in for the MoEngage SDK (com.moengage.core.internal.utils.JsonUtils), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.internal.utils;

import org.json.JSONArray;

import java.util.List;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static JSONArray toJsonArray(List<String> values) {
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value);
        }
        return array;
    }
}
