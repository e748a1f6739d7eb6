// Stand-in for the MoEngage SDK (com.moengage.core.internal.model.api.ConfigPayload), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.internal.model.api;

public class ConfigPayload {
    public final QueryParams queryParams;

    public ConfigPayload(QueryParams queryParams) {
        this.queryParams = queryParams;
    }
}
