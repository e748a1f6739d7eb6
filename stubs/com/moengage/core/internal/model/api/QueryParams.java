// Stand-in for the MoEngage SDK (com.moengage.core.internal.model.api.QueryParams), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.internal.model.api;

import org.json.JSONObject;

public class QueryParams {
    private final JSONObject json;

    public QueryParams(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public JSONObject toJson() {
        return json;
    }
}
