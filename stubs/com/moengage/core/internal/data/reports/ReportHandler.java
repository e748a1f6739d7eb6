// Stand-in for the MoEngage SDK (com.moengage.core.internal.data.reports.ReportHandler), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.internal.data.reports;

import com.moengage.core.internal.model.SdkInstance;

/** Sends an instance's batched reports; there is no service to send them to. */
public class ReportHandler {
    public ReportHandler(SdkInstance sdkInstance) {
    }
}
