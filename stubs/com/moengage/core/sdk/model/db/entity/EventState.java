// Stand-in for the MoEngage SDK (com.moengage.core.sdk.model.db.entity.EventState), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.sdk.model.db.entity;

public class EventState {
    private final String name;
    private final String value;
    private final long lastTrackedTime;
    private final String datatype;

    public EventState(String name, String value, long lastTrackedTime, String datatype) {
        this.name = name;
        this.value = value;
        this.lastTrackedTime = lastTrackedTime;
        this.datatype = datatype;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public long getLastTrackedTime() {
        return lastTrackedTime;
    }

    public String getDatatype() {
        return datatype;
    }

    public String getCategory() {
        return datatype;
    }

    public String getId() {
        return name;
    }

    public long getTimestamp() {
        return lastTrackedTime;
    }
}
