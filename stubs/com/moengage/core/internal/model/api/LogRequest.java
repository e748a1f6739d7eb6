// Stand-in for the MoEngage SDK (com.moengage.core.internal.model.api.LogRequest), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.internal.model.api;

public class LogRequest {
}
