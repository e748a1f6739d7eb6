// Stand-in for the MoEngage SDK (com.moengage.core.internal.model.DeviceAttribute), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.internal.model;

public class DeviceAttribute {
    private final String name;
    private final String value;

    public DeviceAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
