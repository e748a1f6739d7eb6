// Stand-in for the YouTube Android player API (com.google.android.youtube.player), which no
// registry serves. It needs the YouTube app's player service, which is not here, so a player view
// reports SERVICE_MISSING to its listener.
package com.google.android.youtube.player;

/** Why a player could not be set up. */
public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
