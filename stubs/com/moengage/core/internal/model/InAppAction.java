// Stand-in for the MoEngage SDK (com.moengage.core.internal.model.InAppAction), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.internal.model;

import org.json.JSONObject;

public class InAppAction {
    private final String actionType;
    private final JSONObject properties;

    public InAppAction(String actionType, JSONObject properties) {
        this.actionType = actionType;
        this.properties = properties;
    }

    public String getActionType() {
        return actionType;
    }

    public JSONObject getProperties() {
        return properties;
    }
}
