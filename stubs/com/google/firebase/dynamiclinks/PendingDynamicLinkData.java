// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks), which no registry serves
// here. Its link service is not reachable: an app intent carries no pending link, and asking for a
// short link fails (callers then use the long store link).
package com.google.firebase.dynamiclinks;

import android.os.Bundle;

/** A link that opened the app, with its UTM parameters. */
public class PendingDynamicLinkData {
    private final Bundle utmParameters;

    public PendingDynamicLinkData(Bundle utmParameters) {
        this.utmParameters = utmParameters;
    }

    public Bundle getUtmParameters() {
        return utmParameters;
    }
}
