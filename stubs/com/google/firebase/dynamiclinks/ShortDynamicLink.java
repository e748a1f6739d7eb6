// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks), which no registry serves
// here. Its link service is not reachable: an app intent carries no pending link, and asking for a
// short link fails (callers then use the long store link).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Only getShortLink is declared here; the Firebase interface also declares getPreviewLink and
 * getWarnings.
 */
public interface ShortDynamicLink {
    Uri getShortLink();
}
