// Stand-in for the MoEngage SDK (com.moengage.core.sdk.model.db.entity.KeyValue), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.sdk.model.db.entity;

public class KeyValue {
    private final long id;
    private final String key;
    private final String value;
    private final long timestamp;

    public KeyValue(long id, String key, String value, long timestamp) {
        this.id = id;
        this.key = key;
        this.value = value;
        this.timestamp = timestamp;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
