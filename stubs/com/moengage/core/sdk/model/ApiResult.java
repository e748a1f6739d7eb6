// Stand-in for the MoEngage SDK (com.moengage.core.sdk.model.ApiResult), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.sdk.model;

import com.moengage.core.internal.model.NetworkResult;

/** The parsed result of a call to the MoEngage service. */
public interface ApiResult extends NetworkResult {
}
