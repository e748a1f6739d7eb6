// Stand-in for the MoEngage SDK (com.moengage.core.internal.model.api.ConfigApiRequest), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.internal.model.api;

import java.util.List;

public class ConfigApiRequest {
    private final ConfigPayload payload;
    private final List<String> integrations;

    public ConfigApiRequest(ConfigPayload payload, List<String> integrations) {
        this.payload = payload;
        this.integrations = integrations;
    }

    public ConfigPayload getPayload() {
        return payload;
    }

    public List<String> getIntegrations() {
        return integrations;
    }
}
