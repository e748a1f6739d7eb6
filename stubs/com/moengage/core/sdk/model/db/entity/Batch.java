// Stand-in for the MoEngage SDK (com.moengage.core.sdk.model.db.entity.Batch), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.sdk.model.db.entity;

import org.json.JSONObject;

public class Batch {
    private final long id;
    private final JSONObject data;

    public Batch(long id, JSONObject data) {
        this.id = id;
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public JSONObject getData() {
        return data;
    }
}
