/*
 * Holds a single advice id; the accessor names include a suffix after $, and Java callers must
 * write those names out in full.
 */
package com.dranetor.consumer.advise.model;

public final class AdviceSnippetResponse {
    private long adviceId;

    public final long getAdviceId$app_vijayadiagnosticsRelease() {
        return this.adviceId;
    }

    public final void setAdviceId$app_vijayadiagnosticsRelease(long adviceId) {
        this.adviceId = adviceId;
    }
}
