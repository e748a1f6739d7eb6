// Stand-in for the MoEngage SDK (com.moengage.core.sdk.model.db.entity.DataPoint), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.sdk.model.db.entity;

public class DataPoint {
    private final long id;
    private final long time;
    private final String details;

    public DataPoint(long id, long time, String details) {
        this.id = id;
        this.time = time;
        this.details = details;
    }

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getDetails() {
        return details;
    }
}
